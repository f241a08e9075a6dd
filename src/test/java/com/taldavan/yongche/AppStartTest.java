/*
 * Checks that launching the login screen runs under the MyApp application class and that the
 * screen has its username and password fields.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvalix.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void theLauncherStartsUnderMyApp() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Net builds its queue from MyApp.context, so the app class has to be MyApp.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
		assertNotNull((EditText) login.findViewById(R.id.username));
		assertNotNull((EditText) login.findViewById(R.id.password));
	}
}

/*
 * Changes the signed-in user's password after local checks. update reads three fields and rejects
 * any empty one with a toast. It hashes each value with Guard's "MD5" result, compares the old
 * hash with the password cached under "yongche", and requires the two new hashes to match. It then
 * posts the cached phone and the new hash as User JSON. On a success response it stores the new
 * hash in the cache and closes.
 */
package com.taldavan.yongche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.domain.User;
import com.telvalix.manager.R;
import com.utils.Cache;
import com.utils.Guard;
import com.utils.Net;

import java.util.HashMap;

public class UpdatePasswordActivity extends BaseActivity {
	
	private EditText oldPasswordET,newPasswordET,confirmPasswordET;
	/**
	 * Once update has run, these hold hashed values, not the text that was typed.
	 */
	private String old_password,new_password,confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        
       oldPasswordET = (EditText) findViewById(R.id.old_password);
       newPasswordET = (EditText) findViewById(R.id.new_password);
       confirmPasswordET = (EditText) findViewById(R.id.confirm_new_password);
    }
    
    private void go(Class c){
		
		startActivity(new Intent(this,c));
		finish();
	}
    
    public void back(View v){
		finish();
	}
    
    @Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
    
    public void update(View v){
    	
    	// Input is trimmed, so surrounding spaces are dropped before hashing, and a field of only
    	// spaces counts as empty.
    	old_password = oldPasswordET.getText().toString().trim();
    	new_password = newPasswordET.getText().toString().trim();
    	confirmPassword = confirmPasswordET.getText().toString().trim();
    	
    	String phone = Cache.getString(this, "yongche", "phone");
    	
    	if ("".equals(old_password)) {
			
			Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
			
		}else{
			
			// Each value is hashed as soon as it passes its empty check, so every later comparison
			// is between hashes.
			old_password = Guard.getResult("MD5", old_password);
			
			if ("".equals(new_password)) {
				
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				
			}else{
				
				new_password = Guard.getResult("MD5", new_password);
				
				if ("".equals(confirmPassword)) {
					
					Toast.makeText(this, "确认新密码不能为空", Toast.LENGTH_SHORT).show();
					
				}else{
					
					confirmPassword = Guard.getResult("MD5", confirmPassword);
					
					// The old password is checked only against the locally cached hash. The server
					// is not asked.
					if (!old_password.equals(Cache.getString(this, "yongche", "password"))) {
						
						Toast.makeText(this, "原密码不正确", Toast.LENGTH_SHORT).show();
						
					}else{
						
						if (!confirmPassword.equals(new_password)) {
							
							Toast.makeText(this, "新密码不一致", Toast.LENGTH_SHORT).show();
							
						}else{
							
							HashMap<String, String> map = new HashMap<String, String>();
							
							User user = new User();
							
							user.setPhone(phone);
							// Only the phone and the new hash are sent. The old password is not
							// part of the request.
							user.setPassword(new_password);
							
							map.put("user", JSON.toJSONString(user));
							
							
							Net.RequestPost("http://203.0.113.10:8080/yongche/user/update_password.do", map, new Response.Listener<String>() {

								@Override
								public void onResponse(String s) {
									
									// Any non-null body other than the failure marker is taken as
									// success.
									if (s != null) {
										
										if (s.equals("com.yongche.failure")) {
											
											Toast.makeText(UpdatePasswordActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
											
										}else{
											
											// The cache is updated so the next change is checked
											// against the new hash.
											Cache.set(UpdatePasswordActivity.this, "yongche", "password", new_password);
											
											Toast.makeText(UpdatePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
											finish();
										}
										
									}else{
										
										Toast.makeText(UpdatePasswordActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
									}
									
									
								}
							});
						}
					}
					
				}
			}
		}
    	
    }
    

}

/*
 * Hosts the login and registration fragments in one container and switches between them with
 * fragment transactions. When created, it resets the user state held by UserConfig and closes the
 * IMConnection, so every time it opens it starts from a logged-out state.
 */
package com.weldabex.writepre.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.fragment.BaseFragment;
import com.weldabex.writepre.fragment.login.ForgetFragment;
import com.weldabex.writepre.fragment.login.LoginFragment;
import com.weldabex.writepre.fragment.login.RegistFragment;
import com.weldabex.writepre.net.IMConnection;

import java.util.List;

/**
 * “登录”界面
 * 
 */
public class LoginActivity extends BaseActivity {
	
	public LoginFragment fragLogin;
	public ForgetFragment fragForget;
	public RegistFragment fragRegist;
	public FragmentManager manager;
	private String topFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		manager=getSupportFragmentManager();
		fragLogin=new LoginFragment();
		fragForget=new ForgetFragment();
		fragRegist=new RegistFragment();
		// The "flag_islogin" extra chooses the first fragment; it defaults to true, which gives
		// the login form, while false opens registration.
		boolean flag=getIntent().getBooleanExtra("flag_islogin", true);
		Fragment fragment=null;
		// After recreation the manager may still hold a fragment; it is passed to jump so it is
		// removed rather than left under the new one.
		List<Fragment> list=manager.getFragments();
		if(list!=null&&list.size()>0)
			fragment=list.get(0);
		jump(fragment,flag?fragLogin:fragRegist);
		UserConfig.getInstance().unlogin();
		IMConnection.getInstance().closeConn();
	}
	
	/**
	 * Removes curFrag when it is given, then either shows showFrag if it is already added or adds
	 * it to fl_context, all in one committed transaction.
	 */
	public void jump(Fragment curFrag,BaseFragment showFrag){
		FragmentTransaction tran = manager.beginTransaction();
		if (curFrag != null)
			tran.remove(curFrag);
		if (showFrag.isAdded())
			tran.show(showFrag);
		else {
			tran.add(R.id.fl_context, showFrag);
		}
		tran.commit();
	}
	
}

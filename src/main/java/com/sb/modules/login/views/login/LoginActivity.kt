/*
 * Hosts the login screen: it sets the login layout and title and hands up navigation to the
 * navigation controller behind navigator_host. After the default handling, each activity result
 * goes on to UserManager.
 */
package com.sb.modules.login.views.login

import android.content.Intent
import android.os.Bundle
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import androidx.navigation.Navigation

/**
 * 登录页面Activity
 *
 */
class LoginActivity : TEActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }

    /**
     * Gives the base class the hold and exit_to_top animations for the back transition.
     */
    override fun getBackAnimIds(): IntArray? {
        return intArrayOf(R.anim.hold, R.anim.exit_to_top)
    }

    override fun navigationTitle(): String {
        return getString(R.string.title_login)
    }

    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, R.id.navigator_host).navigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UserManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }
}

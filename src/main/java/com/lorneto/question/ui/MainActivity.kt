/*
 * Hosts four tab fragments in one container and switches between them. The fragments map holds one
 * instance per tag. showFragment hides every mapped fragment, then either shows the chosen one or
 * creates and adds it under its tag. initView must refill the map from the fragment manager before
 * any showFragment call, so restored fragments are reused. loadData then clicks the home tab and
 * may open a privacy dialog on top.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.lorneto.question.R
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.config.ToolBarConfig
import com.lorneto.question.dialog.DialogPrivacyTips
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.utils.TipsUtils
import com.lorneto.question.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_main.*
import java.util.WeakHashMap

class MainActivity : BaseActivity() {
    /**
     * Starts at 0, so the first back press always gives the toast, since the current time minus 0
     * is far above 2000.
     */
    private var exitTime = 0L
    /**
     * Maps a tab tag to the fragment added under it; a missing entry makes showFragment build a
     * new instance.
     */
    private val fragments = WeakHashMap<String, Fragment>()

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        val config = ToolBarConfig()
        config.backgroundDrawableResource = R.color.colorGrayBg
        return config
    }

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // All four tabs are looked up again, so a restored fragment is shown again rather than a
        // second instance added over it.
        restoredFragment(MeFragment.TAG)
        restoredFragment(HomeFragment.TAG)
        restoredFragment(FeedFragment.TAG)
        restoredFragment(RankFragment.TAG)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        btn_home.debounceClick {
            btn_home.isChecked = true
            showFragment(HomeFragment.TAG)
        }
        btn_me.debounceClick {
            btn_me.isChecked = true
            showFragment(MeFragment.TAG)
        }
        btn_feed.debounceClick {
            btn_feed.isChecked = true
            showFragment(FeedFragment.TAG)
        }
        btn_rank.debounceClick {
            btn_rank.isChecked = true
            showFragment(RankFragment.TAG)
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Runs the home button's click handler, so the home tab is checked and shown first.
        btn_home.performClick()
        if (TipsUtils.isPrivacyTips()){
            DialogPrivacyTips.newInstance().show(supportFragmentManager, DialogPrivacyTips.TAG)
        }
    }

    // Back must be pressed twice within two seconds to leave
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: exitTime 0 and a press at 10000 gives the toast and sets exitTime to 10000;
            // a press at 11500 (gap 1500) finishes; a press at 12500 instead would toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.show("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                baseFinish()
            }
            // Consuming the event keeps super from closing the activity on the first press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showFragment(tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // Queuing a hide for every known fragment leaves only the chosen one visible once the
        // transaction commits.
        fragments.forEach {
            if (it.value != null) {
                transaction.hide(it.value)
            }
        }
        var fragment = fragments[tag]
        if (fragment == null) {
            fragment = when (tag) {
                HomeFragment.TAG -> HomeFragment.newInstance()
                RankFragment.TAG -> RankFragment.newInstance()
                FeedFragment.TAG -> FeedFragment.newInstance()
                MeFragment.TAG -> MeFragment.newInstance()
                else -> null
            }
            // An unknown tag returns without committing, so the queued hides never run.
            if (fragment == null) {
                return
            }
            fragments[tag] = fragment
            // Adding under the tag lets restoredFragment find this fragment by that tag after the
            // activity is recreated.
            transaction.add(R.id.layout_fragment, fragment, tag)
                .commitAllowingStateLoss()
        } else {
            transaction.show(fragment).commitAllowingStateLoss()
        }
    }

    private fun restoredFragment(tag: String) {
        // Empty tags are skipped, so they are never looked up or put in the map.
        if (TextUtils.isEmpty(tag)) {
            return
        }
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            fragments[tag] = fragment
        }
    }

    companion object {
        fun start(mContext: Context) {
            val intent = Intent(mContext, MainActivity::class.java)
            // If a MainActivity is already in the task, the activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent)
            // The open animation runs only when the caller is a BaseActivity.
            if (mContext is BaseActivity) {
                mContext.openActivityAnim()
            }
        }
    }
}

/*
 * Shows one web page in a WebView, taking its title and address from the KEY_TITLE and KEY_LINK
 * intent extras. The progress bar is hidden when a page finishes loading. Both the toolbar's up
 * button and the back key route through onKeyDown, which finishes with a custom exit transition.
 */
package com.sb.modules.login.views.setmore

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ko.toeic.enword.cn.R

class WebLinkActivity : AppCompatActivity() {
    private var title: String? = null
    private var link: String? = null

    fun getLayoutId(): Int {
        return R.layout.activity_web_link
    }

    private fun getBackAnimIds(): IntArray {
        return intArrayOf(R.anim.zoom_in, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        val bundle = getIntent().getExtras()
        // The activity must be started with extras; a missing bundle makes the !! throw.
        title = bundle!!.getString("KEY_TITLE")
        link = bundle.getString("KEY_LINK")

        val webView = findViewById<WebView>(R.id.web)!!
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)!!
        val link = this.link
        // Without a link nothing is loaded, and the progress bar stays visible.
        if (link != null) {
            webView.setWebViewClient(PageFinishedClient(progressBar))
            webView.loadUrl(link)
        }

        // The toolbar is optional in the layout; without it there is no support action bar and no
        // title.
        if (findViewById<View?>(R.id.tool_bar) != null) {
            val toolbar = findViewById<View>(R.id.tool_bar) as Toolbar
            setSupportActionBar(toolbar)
            toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item: MenuItem? ->
                this@WebLinkActivity.onToolbarItemClick(
                    this@WebLinkActivity,
                    item
                )
            })
        }
    }

    private fun onToolbarItemClick(activity: WebLinkActivity, item: MenuItem?): Boolean {
        return activity.onOptionsItemSelected(item!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false

        if (item.getItemId() == android.R.id.home) {
            // Up is turned into a synthetic back key press, so it reuses the same finish and
            // transition.
            this.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    override fun onStart() {
        super.onStart()
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        // The title is applied on every start, after the up arrow is enabled.
        refreshTitle()
    }

    fun getTitleText(): String? {
        // Falls back to "Link", so the result is never null and refreshTitle only depends on the
        // action bar.
        return if (this.title != null) title else "Link"
    }

    fun refreshTitle() {
        val ab = getSupportActionBar()
        val title = getTitleText()
        if (ab != null && title != null) {
            ab.setTitle(title)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leave with the back transition.
            finish()
            // Index 0 is the entering animation and index 1 the exiting one, as returned by
            // getBackAnimIds.
            overridePendingTransition(this.getBackAnimIds()[0], this.getBackAnimIds()[1])
        }

        // The superclass still receives the key after finish, for back and for every other key.
        return super.onKeyDown(keyCode, event)
    }

    class PageFinishedClient internal constructor(private val progressBar: ProgressBar) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The bar is hidden after the first finished page and is never shown again on later
            // loads.
            progressBar.visibility = View.GONE
        }
    }
}

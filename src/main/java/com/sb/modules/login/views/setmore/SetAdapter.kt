/*
 * Builds a settings list from two fixed sections: a data section with backup and restore rows, and
 * an about section with one advice row. Each section gets its own child list adapter, registered
 * with the composite parent under the section type's name. Each child holds a back-reference to
 * this adapter so that, while binding, it can look up its row type and read the shared userData.
 * The first section's header shows the signed-in user's profile, and the other section's header
 * inflates a plain layout.
 */
package com.sb.modules.login.views.setmore

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.delegate.OutAdapterDelegate
import com.ko.android.common.BaseListAdapter
import com.ko.android.common.BaseViewHolder
import com.ko.android.common.CompositeAdapter
import com.ko.android.common.RoundImageView
import com.ko.android.debug.FeatureFlags
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.userdata.UserData
import membership.model.SectionType
import membership.model.SetItem
import membership.model.SetItemType
import membership.model.SetRow
import membership.model.SetSection
import membership.model.SetSectionType
import java.util.Locale
import uiutil.DateFormatting
import uiutil.VisibilityUtils

class SetAdapter(private val context: Context) : CompositeAdapter() {
    /**
     * Used both as the view tag for the profile header and as the section index that receives that
     * header, so the first section always gets it.
     */
    private val headerTag = 0

    private val itemTag = 1

    var listener: ProfileClickListener? = null

    var userData: UserData? = null

    /**
     * Filled once by initSections from the constructor; the lookup methods below walk it in
     * insertion order.
     */
    lateinit var setItemSections: MutableList<SetSection>

    init {
        initSections()
    }

    private fun initSections() {
        setItemSections = ArrayList<SetSection>()
        setItemSections.apply {
            var items = listOf(
                SetItem(SetItemType.DataBackup, TEApplication.appContext.getString(R.string.item_backup_title)),
                SetItem(SetItemType.DataRestore, TEApplication.appContext.getString(R.string.item_restore_title))
            )
            // The adapter gets only the titles, while the section keeps the types built from the
            // same list, so position n means the same row in both.
            val dataAdapter = DataAdapter(context, R.layout.set_data_item, items.map { it.title })
            add(SetSection(SectionType.Data, items.map { it.type }, dataAdapter))


            items = listOf(
                SetItem(SetItemType.Advice, TEApplication.appContext.getString(R.string.item_advice_title))
            )
            val moreAdapter = AboutAdapter(context, R.layout.set_about_item, items.map { it.title })
            add(SetSection(SectionType.About, items.map { it.type }, moreAdapter))


            // The back-reference must be set before the children bind, because both child adapters
            // return without binding when outAdapter is null.
            for (section in this) {
                (section.adapter as? BaseSetAdapter)?.outAdapter = this@SetAdapter
                addSection(section.sectionType.toString(), section.adapter)
            }
        }
    }

    fun interface ProfileClickListener {
        fun onClick()
    }

    override fun getHeaderView(
        sectionTitle: String?,
        sectionIndex: Int,
        data: Any?,
        convertView: View?,
        parent: ViewGroup?,
    ): View =
        createHeaderView(sectionTitle, sectionIndex, data as String?, convertView, parent)

    protected fun createHeaderView(
        sectionTitle: String?,
        sectionIndex: Int,
        data: String?,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        // Reused views are replaced when their tag does not match the wanted kind, so a profile
        // header is never recycled as a plain header, or the reverse.
        var convertView = convertView
        if (sectionIndex == headerTag) {
            if (convertView == null || convertView.tag != headerTag) {
                convertView = View.inflate(context, R.layout.set_header_layout, null)
                convertView.tag = headerTag
            }
            val containerLayout =
                convertView.findViewById<LinearLayout>(R.id.info_container)

            //Avatar and Name
            val avatarView = convertView.findViewById<RoundImageView>(R.id.icon2)
            val nameView = convertView.findViewById<TextView>(R.id.name2)
            val initialView = convertView.findViewById<TextView>(R.id.initial)
            val switchBtn = convertView.findViewById<TextView>(R.id.switch_btn)
            val user = UserManager.getInstance()
            if (user.userId2 != null) {
                avatarView?.setImageBitmap(user.avatar)
                avatarView?.invalidate()

                nameView?.text = user.userName2
                // The first character of the name, uppercased with the root locale so the result
                // does not depend on the device language.
                initialView?.text = user.userName2?.firstOrNull()?.toString()?.uppercase(Locale.ROOT)
                initialView?.let {
                    // The initial shows only when there is no avatar bitmap, so one of the two
                    // always fills the circle.
                    VisibilityUtils.setHidden(
                        it,
                        user.avatar != null
                    )
                }

                if(switchBtn != null) {
                    // For a signed-in user, the switch button is visible only when
                    // FeatureFlags.isHmsEnabled() is on.
                    VisibilityUtils.setHidden(switchBtn, !FeatureFlags.isHmsEnabled())
                }
            } else {
                // Clearing the bitmap and name matters because the header view may be reused from
                // a signed-in state.
                avatarView?.setImageBitmap(null)
                avatarView?.invalidate()

                nameView?.text = TEApplication.appContext.getString(R.string.login_title)
                initialView?.text = null

                if(switchBtn != null) {
                    VisibilityUtils.setHidden(switchBtn, true)
                }
            }

            // Set in both branches; the button is hidden when signed out, but the listener stays
            // attached.
            switchBtn?.setOnClickListener { listener?.onClick() }

            //For Debug
            containerLayout?.setOnClickListener {
                if (FeatureFlags.isHmsEnabled()) {
                    listener?.onClick()
                }
            }

        } else {
            if (convertView == null || convertView.tag != itemTag) {
                convertView = View.inflate(context, R.layout.actionbar_layout, null)
                convertView.tag = itemTag
            }
        }
        return convertView!!
    }

    /**
     * Counts one slot for each section header, then one for each row, across all sections. With 2
     * data rows and 1 about row, 0 is a header, 1 and 2 are the data rows, 3 is a header and 4 is
     * the advice row. Header positions and positions past the end return null.
     */
    fun getItemAt(pos: Int): SetRow? {
        var offset = -1
        for (section in setItemSections) {
            offset += 1
            for (item in section.rows) {
                offset += 1
                if (offset == pos) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Returns null when no section matches or pos is not less than the row count. A negative pos
     * is not checked and would fail on the list index.
     */
    fun getItemInSection(section: SetSectionType, pos: Int): SetRow? =
        setItemSections.firstOrNull { it.sectionType == section }?.let { found ->
            if (pos < found.rows.size) found.rows[pos] else null
        }

    /**
     * After each section, offset points at that section's last row, and the range starts at its
     * header. With rows of 2 and 1, the ranges are 0..2 and 3..4, so header positions map to their
     * own section. Positions outside every range return null.
     */
    fun getSectionAt(pos: Int): SetSectionType? {
        var offset = -1
        for (section in setItemSections) {
            offset += 1
            offset += section.rows.size
            if (offset - section.rows.size <= pos && pos <= offset) {
                return section.sectionType
            }
        }
        return null
    }


    class AboutAdapter(context: Context, layoutId: Int, datas: List<String?>) :
        BaseSetAdapter(context, layoutId, datas) {
        override fun createViewHolder(view: View): AboutViewHolder {
            return AboutViewHolder(view)
        }

        override fun bindView(holder: BaseViewHolder?, pos: Int, convertView: View?, parent: ViewGroup?) {
            bindAboutItem(holder as AboutViewHolder, pos, convertView, parent)
        }

        private fun bindAboutItem(
            holder: AboutViewHolder,
            pos: Int,
            convertView: View?,
            parent: ViewGroup?
        ) {
            val outAdapter = this.outAdapter
            // Without a resolvable row, the holder is left as it was, with whatever text a
            // recycled view last showed.
            val item = outAdapter?.getItemInSection(SectionType.About, pos) ?: return

            val title = getItem<String>(pos)
            holder.titleView.text = title

            // About rows never show a summary.
            holder.summaryView.visibility = View.GONE
        }

        class AboutViewHolder(view: View) : BaseViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.title)!!
            val summaryView: TextView = view.findViewById(R.id.summary)!!
        }
    }

    abstract class BaseSetAdapter(context: Context, layoutId: Int, datas: List<String?>) :
        BaseListAdapter(context, layoutId, datas) {
        /**
         * Held through OutAdapterDelegate rather than as a plain field.
         */
        var outAdapter: SetAdapter? by OutAdapterDelegate()
    }

    class DataAdapter(context: Context, layoutId: Int, datas: List<String?>) :
        BaseSetAdapter(context, layoutId, datas) {
        override fun createViewHolder(view: View): DataViewHolder {
            return DataViewHolder(view)
        }

        override fun bindView(holder: BaseViewHolder?, pos: Int, convertView: View?, parent: ViewGroup?) {
            bindDataItem(holder as DataViewHolder, pos, convertView, parent)
        }

        private fun bindDataItem(
            holder: DataViewHolder,
            pos: Int,
            convertView: View?,
            parent: ViewGroup?
        ) {
            val outAdapter = this.outAdapter
            val item = outAdapter?.getItemInSection(SectionType.Data, pos) ?: return

            val title = getItem<String>(pos)
            holder.titleView.text = title

            // The summary is reset first because the holder may come from the other data row and
            // still carry its text.
            holder.summaryView.text = null
            holder.summaryView.visibility = View.GONE

            // The backup row shows the last update date, formatted by DateFormatting, and stays
            // collapsed when userData or its date is null.
            if (item == SetItemType.DataBackup) {
                val dateStr = this.outAdapter?.userData?.updateDate?.let{
                    DateFormatting.format(it)
                }
                if (dateStr != null) {
                    holder.summaryView.text =
                        TEApplication.appContext.getString(R.string.text_backup, dateStr)
                    holder.summaryView.visibility = View.VISIBLE
                }
            } else {
                // The restore row shows a fixed hint only when an update date exists, meaning
                // there is something to restore.
                val isData = this.outAdapter?.userData?.updateDate != null
                if (isData) {
                    holder.summaryView.text =
                        TEApplication.appContext.getString(R.string.text_restore)
                    holder.summaryView.visibility = View.VISIBLE
                }
            }
        }

        class DataViewHolder(view: View) : BaseViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.title)!!
            val summaryView: TextView = view.findViewById(R.id.summary)!!
        }
    }
}

package membership.model

import android.widget.Adapter

/** The sections of the more-settings list. */
enum class SectionType { Data, About }

/** The rows of the more-settings list. */
enum class SetItemType { DataBackup, DataRestore, Advice }

typealias SetSectionType = SectionType

typealias SetRow = SetItemType

/** A row and its title. */
data class SetItem(val type: SetItemType, val title: String)

/** A section: its rows in order and the adapter that shows them. */
class SetSection(val sectionType: SectionType, val rows: List<SetItemType>, val adapter: Adapter)

/*
 * Shows emoji packs as a row of tabs above a ViewPager2 whose pages are four-column emoji grids,
 * each optionally headed by a title row with the pack name and its tags. setUIStyle reads colors
 * and sizes from JSON into fields that are read again whenever a grid item binds. setDatas builds
 * one tab per pack and, after a delay, creates the adapter from the panel's measured width. Tabs
 * and pages select each other through two listeners. A tap forwards the emoji to onEmojiItemClick,
 * and a long press opens a preview popup that follows the finger until the popup is dismissed.
 */
package com.cyvenor.groot.base.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.drake.brv.utils.setup
import com.google.android.material.tabs.TabLayout
import com.cyvenor.groot.arch.base.DrawableHelper
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.base.R

import org.json.JSONArray
import org.json.JSONObject

class EmojiContainerPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private lateinit var tab: TabLayout
    private lateinit var viewPager2: ViewPager2
    private lateinit var line: View
    private lateinit var space: View
    /**
     * Set by setDatas before the delayed adapter creation reads it with !!, so it is null only
     * until the first setDatas call.
     */
    private var emojiPacks: List<EmojiPack>? = null
    /**
     * Solid rounded background for the long-pressed emoji, rebuilt by updateStyle from
     * emojiSelectedColor so that it follows the current style.
     */
    private var emojiItemSelectedBg: Drawable? = null
    var onEmojiItemClick: ((Emoji) -> Unit)? = null

    /**
     * Color strings for a top-to-bottom gradient, applied only when setUIStyle runs; the two equal
     * default entries give a flat color.
     */
    private var backgroundColor: JSONArray = JSONArray().apply {
        put("#292929")
        put("#292929")
    }
    /**
     * These color strings go through Color.parseColor at bind or style time, which throws on a
     * malformed value.
     */
    private var menuSelectedColor: String = "#3A3A3A"
    private var emojiSelectedColor: String = "#3A3A3A"
    private var emojiPreviewBackgroundColor: String = "#3A3A3A"
    private var titleColor: String = "#CCFFFFFF"
    private var titleFontSize: Int = 12
    /**
     * When true, every grid gets a header at adapter position 0, so emoji positions are shifted by
     * one wherever columns or models are computed.
     */
    private var showTitleBar: Boolean = true
    private var tagColor: String = "#CCFFFFFF"
    private var tagFontSize: Int = 10
    private var tagBackgroundColor: String = "#14FFFFFF"
    private var emojiNameColor: String = "#CCFFFFFF"
    private var emojiNameFontSize: Int = 11

    init {
        LayoutInflater.from(context).inflate(R.layout.groot_base_emoji_container, this)
        tab = findViewById(R.id.tab)
        viewPager2 = findViewById(R.id.viewPager2)
        line = findViewById(R.id.line)
        space = findViewById(R.id.space)
        tab.tabGravity = TabLayout.GRAVITY_START
        tab.tabMode = TabLayout.MODE_SCROLLABLE
        // Runs after the lookups above because it changes the visibility of line.
        updateStyle()
    }

    /**
     * Builds one page per pack; parentWidth is the usable panel width and itemWidth the fixed cell
     * width, and both feed the column spacing.
     */
    inner class ViewPager2Adapter(
        private val context: Context,
        private val emojiPacks: List<EmojiPack>,
        private val parentWidth: Int,
        private val itemWidth: Int,
    ) :
        RecyclerView.Adapter<ViewPager2Adapter.ViewHolder>() {
        /**
         * One popup is shared by all pages, so a new long press anywhere first dismisses the
         * previous preview.
         */
        private var popWindow: EmojiPopWindow? = null

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.groot_base_item_recycler, parent, false))
        }

        /**
         * Sets the number of grid columns and is also the column count passed to the preview
         * popup.
         */
        private val spanCount: Int = 4
        override fun getItemCount(): Int = emojiPacks.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Both are created fresh for each bind and captured by that page's drag listener; they
            // record the last position and view the finger was over.
            var previousSelectedPosition = -1
            var rootView: View? = null
            holder.recyclerView.apply {
                layoutManager = GridLayoutManager(holder.recyclerView.context, spanCount).apply {
                    if (showTitleBar) {
                        // The title header spans the whole row
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            // Only the header at position 0 takes a full row of spanCount cells,
                            // and every emoji takes one cell.
                            override fun getSpanSize(position: Int): Int = when (position) {
                                0 -> this@ViewPager2Adapter.spanCount
                                else -> 1
                            }
                        }
                    }
                }
                // Leftover width in each column cell after the item itself, for example
                // parentWidth 1000 gives 250 per column, and with itemWidth 180 that leaves
                // spacePer 70.
                val spacePer = ((parentWidth / spanCount) - itemWidth)
                // A recycled page still holds the decoration of its last bind, whose offsets would
                // add to the new one's.
                if (itemDecorationCount > 0) removeItemDecorationAt(0)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val childAdapterPosition = parent.getChildAdapterPosition(view)
                        // The header gets the default offsets, and emoji indices are shifted down
                        // by one so that column 0 starts at the first emoji.
                        val targetPosition = when (showTitleBar) {
                            true -> if (childAdapterPosition == 0) {
                                super.getItemOffsets(outRect, view, parent, state)
                                return
                            } else childAdapterPosition - 1
                            else -> childAdapterPosition
                        }
                        // With spacePer 70, spacePerEach is 17: column 0 gets left 0 and right 53,
                        // column 1 gets 17 and 36, column 2 gets 34 and 19, and column 3 gets 51
                        // and 2. Every cell keeps 53 in total while the item shifts right step by
                        // step.
                        val column = targetPosition % spanCount
                        val spacePerEach = spacePer / spanCount
                        val left = column * spacePerEach
                        val right = spacePer - (column + 1) * spacePerEach
                        outRect.left = left
                        outRect.right = right
                    }
                })
                // BRV's setup maps each model class to a layout; the pack itself becomes the
                // header model, and its emojiList becomes the body models.
                setup {
                    if (showTitleBar) {
                        addType<EmojiPack>(R.layout.groot_base_emoji_rv_title)
                        addHeader(emojiPacks[position])
                    }
                    addType<Emoji>(R.layout.groot_base_emoji_rv_item)
                    // Layout position of the long-pressed emoji, or -1 for none. It is shared by
                    // onBind, the long press, the drag listener and the popup's dismiss callback.
                    var selectedPosition = -1
                    onBind {
                        if (itemViewType == R.layout.groot_base_emoji_rv_item) {
                            val item = getModel<Emoji>()
                            val iv = itemView.findViewById<ImageView>(R.id.img)
                            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
                            val imgContainer = itemView.findViewById<View>(R.id.img_container)
                            iv.loadUrl(item.emojiCoverUrl)
                            tvName.text = item.emojiName
                            tvName.setTextColor(Color.parseColor(emojiNameColor))
                            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, emojiNameFontSize * 1.0f)
                            // Only the selected item shows the solid background, and the others
                            // get a transparent base that shows emojiSelectedColor while pressed.
                            imgContainer.background = if (layoutPosition == selectedPosition) {
                                emojiItemSelectedBg
                            } else {
                                DrawableHelper.createStateDrawable(
                                    context = context,
                                    cornerRadius = 8,
                                    normalSolidColor = 0,
                                    pressSolidColor = Color.parseColor(emojiSelectedColor)
                                )
                            }
                        } else if (itemViewType == R.layout.groot_base_emoji_rv_title) {
                            val item = getModel<EmojiPack>()
                            val container = itemView.findViewById<ViewGroup>(R.id.tags_container)
                            itemView.findViewById<TextView>(R.id.emoji_name).setText(item.packName)
                            // Tags are a comma-separated string, and each piece becomes its own
                            // rounded chip; null tags add nothing. A header bound again after
                            // scrolling back into view first drops the chips of its last bind.
                            container.removeAllViews()
                            item.tags?.split(",")?.forEach {
                                val tvTag = LayoutInflater.from(context).inflate(R.layout.groot_base_emoji_pack_tag, container, false)
                                val tv = tvTag as TextView
                                tv.text = it
                                tv.setTextColor(Color.parseColor(tagColor))
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagFontSize * 1.0f)
                                tv.background = DrawableHelper.createStateDrawable(
                                    context = context,
                                    cornerRadius = 16,
                                    normalSolidColor = Color.parseColor(tagBackgroundColor)
                                )
                                container.addView(tvTag)
                            }
                        }
                    }
                    // A tap only reports the emoji and does not touch the selection or the popup.
                    onClick(R.id.img_container) {
                        val emoji = getModel<Emoji>()
                        onEmojiItemClick?.invoke(emoji)
                    }
                    // Any exception while building or showing the preview, including a bad color
                    // string or a non-Int view tag, is swallowed by the catch below.
                    onLongClick(R.id.img_container) {
                        try {
                            val emoji = getModel<Emoji>()
                            popWindow?.dismissPopup()
                            popWindow = null
                            // The dismiss callback undoes the long press: it re-enables paging,
                            // redraws and clears the highlighted item, and removes the drag
                            // listener.
                            popWindow = EmojiPopWindow(
                                context = context,
                                popMarginSideGap = paddingLeft,
                                bgColor = Color.parseColor(emojiPreviewBackgroundColor),
                                dismissListener = {
                                    viewPager2.isUserInputEnabled = true
                                    notifyItemChanged(selectedPosition)
                                    selectedPosition = -1
                                    holder.recyclerView.setOnTouchListener(null)
                                })
                            // An optional Int stored as a view tag on the panel moves the popup
                            // vertically.
                            if (this@EmojiContainerPanel.getTag(R.id.tv_tag) != null) {
                                popWindow?.setVerticalOffset(this@EmojiContainerPanel.getTag(R.id.tv_tag) as Int)
                            }
                            // The old position is kept so that both the previously and the newly
                            // highlighted items are rebound; notifying -1 first covers the
                            // no-selection case.
                            val sp = selectedPosition
                            selectedPosition = layoutPosition
                            notifyItemChanged(sp)
                            notifyItemChanged(selectedPosition)
                            // Converts the layout position to an emoji index for the column, for
                            // example layoutPosition 6 with a title gives 5, and 5 % 4 is column
                            // 1.
                            val targetPosition = when (showTitleBar) {
                                true -> layoutPosition - 1
                                else -> layoutPosition
                            }
                            popWindow?.showPreview(anchorView = itemView, gridCount = spanCount, column = (targetPosition) % spanCount, emoji = emoji)
                            // Stops horizontal drags from swiping pages while the preview is open.
                            viewPager2.isUserInputEnabled = false
                            // While the preview is shown, dragging over other items moves the preview and selection
                            holder.recyclerView.setOnTouchListener { _, motionEvent ->
                                when (motionEvent.action) {
                                    // Clearing rootView means the next drag starts fresh and
                                    // treats the first view touched as new.
                                    MotionEvent.ACTION_UP -> {
                                        rootView = null
                                    }

                                    // Because the listener returns true for every event, the grid
                                    // does not scroll while the preview is open.
                                    MotionEvent.ACTION_MOVE -> {
                                        // takeIf drops moves that stay over the same child, so
                                        // work happens only when the finger enters a new view.
                                        holder.recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y)
                                            ?.takeIf { v -> rootView != v }
                                            ?.let {
                                                rootView = it
                                                // Dragging onto the header closes the preview, and
                                                // the dismiss callback then resets paging and the
                                                // selection.
                                                if (showTitleBar && holder.recyclerView.getChildAdapterPosition(it) == 0) {
                                                    popWindow?.dismissPopup()
                                                    return@setOnTouchListener true
                                                }
                                                val adapterPosition = holder.recyclerView.getChildAdapterPosition(it)
                                                // Only a change of adapter position moves the
                                                // preview and highlight, which avoids redundant
                                                // rebinds.
                                                if (adapterPosition != previousSelectedPosition) {
                                                    previousSelectedPosition = adapterPosition
                                                    popWindow?.showPreview(
                                                        anchorView = it,
                                                        gridCount = spanCount,
                                                        column = (if (showTitleBar) previousSelectedPosition - 1 else previousSelectedPosition) % spanCount,
                                                        emoji = this@setup.getModel<Emoji>(previousSelectedPosition)
                                                    )
                                                    val psp = selectedPosition
                                                    selectedPosition = previousSelectedPosition
                                                    notifyItemChanged(psp)
                                                    notifyItemChanged(selectedPosition)
                                                }
                                            }
                                    }
                                }
                                true
                            }
                        } catch (e: Throwable) {
                            // Failures while showing the preview are ignored
                        }
                    }
                }.models = emojiPacks[position].emojiList
            }
            holder.recyclerView.requestLayout()
        }
    }

    /**
     * Rebuilds the selected background and shows the divider only when title rows are enabled.
     */
    private fun updateStyle() {
        emojiItemSelectedBg = DrawableHelper.createStateDrawable(
            context = context,
            cornerRadius = 8,
            normalSolidColor = Color.parseColor(emojiSelectedColor)
        )
        line.visibility = if (showTitleBar) View.VISIBLE else View.GONE
    }

    fun setDatas(packs: List<EmojiPack>) {
        // Selecting a tab moves the pager, and the page callback below selects the matching tab,
        // which keeps both views in step from either side.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager2.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Up to five pages on each side stay bound, so their grids are not rebuilt on every swipe.
        viewPager2.offscreenPageLimit = 5
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tab.getTabAt(position)?.select()
            }
        })
        // apply returns packs itself, so the field holds the same list that drives the tab loop.
        emojiPacks = packs.apply {
            packs.forEach {
                val tabView = LayoutInflater.from(context).inflate(R.layout.groot_base_emoji_tab, tab, false)
                val iv = tabView.findViewById<ImageView>(R.id.btn)
                tabView.background = DrawableHelper.createStateDrawable(
                    context = context,
                    cornerRadius = 10,
                    normalSolidColor = 0,
                    pressSolidColor = Color.parseColor(menuSelectedColor),
                    selectedColor = Color.parseColor(menuSelectedColor)
                )
                iv.loadUrl(it.packUrl)
                // This local tab shadows the field, which is why the field is qualified with
                // this@EmojiContainerPanel when the tab is added.
                val tab = tab.newTab().setCustomView(tabView)
                this@EmojiContainerPanel.tab.addTab(tab)
            }
        }
        // Cells are 60dp wide, and 10dp of padding on each side is removed from the panel width
        // before the columns are spaced.
        val itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.displayMetrics).toInt()
        val parentHorizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt() * 2
        // The adapter is created 400 ms later so that width reflects the laid-out panel; the
        // column spacing is derived from that width.
        postDelayed({
            viewPager2.adapter = ViewPager2Adapter(context, emojiPacks!!, width - parentHorizontalPadding, itemWidth)
        }, 400)
    }

    /**
     * Any key that is missing falls back to its default, so each call resets every style that the
     * JSON leaves out.
     */
    fun setUIStyle(paramsJson: JSONObject) {
        // optJSONArray yields null when the key is absent or not an array, and that falls back to
        // the flat default.
        backgroundColor = paramsJson.optJSONArray("backgroundColor") ?: JSONArray().apply {
            put("#292929")
            put("#292929")
        }
        menuSelectedColor = paramsJson.optString("menuSelectedColor", "#3A3A3A")
        emojiSelectedColor = paramsJson.optString("emojiSelectedColor", "#3A3A3A")
        emojiPreviewBackgroundColor = paramsJson.optString("emojiPreviewBackgroundColor", "#3A3A3A")
        titleColor = paramsJson.optString("titleColor", "#CCFFFFFF")
        titleFontSize = paramsJson.optInt("titleFontSize", 12)
        showTitleBar = paramsJson.optBoolean("showTitleBar", true)
        tagColor = paramsJson.optString("tagColor", "#CCFFFFFF")
        tagFontSize = paramsJson.optInt("tagFontSize", 10)
        tagBackgroundColor = paramsJson.optString("tagBackgroundColor", "#14FFFFFF")
        emojiNameColor = paramsJson.optString("emojiNameColor", "#CCFFFFFF")
        emojiNameFontSize = paramsJson.optInt("emojiNameFontSize", 11)

        // Each entry becomes one gradient stop in order, and parseColor throws on an entry that is
        // not a valid color.
        val colors = IntArray(backgroundColor.length()) { Color.parseColor(backgroundColor.getString(it)) }
        // Only the top corners are rounded, at 16dp each, with the gradient running from top to
        // bottom.
        background = DrawableHelper.createGradientStateDrawable(
            context = context,
            orientation = GradientDrawable.Orientation.TOP_BOTTOM,
            cornerRadius = 0,
            leftTop = 16,
            rightTop = 16,
            colors = colors
        )
        space.visibility = VISIBLE
        // Runs last so that the selected background and the divider use the values just read.
        updateStyle()
    }
}

/*
 * Stand-in for BRV's BindingAdapter (com.github.liangjingkanji:BRV, not on Maven Central): a
 * RecyclerView adapter that binds each model to the item layout registered for its class, with
 * header/footer models, bind/create hooks and click listeners by view id.
 */
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    var rv: RecyclerView? = null

    /** Item layout per model class: a fixed layout or one chosen from the model and position. */
    val typePool = LinkedHashMap<Class<*>, Any.(Int) -> Int>()

    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onCreate: (BindingViewHolder.(viewType: Int) -> Unit)? = null
    private val clickListeners = HashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private val longClickListeners = HashMap<Int, BindingViewHolder.(Int) -> Unit>()

    var headers: MutableList<Any?> = ArrayList()
    var footers: MutableList<Any?> = ArrayList()
    private var _data: MutableList<Any?>? = null

    /** The body models; assigning replaces them and refreshes the list. */
    var models: List<Any?>?
        get() = _data
        set(value) {
            _data = when (value) {
                null -> null
                is ArrayList -> value
                else -> value.toMutableList()
            }
            notifyDataSetChanged()
        }

    var mutable: MutableList<Any?>
        get() = _data ?: ArrayList<Any?>().also { _data = it }
        set(value) {
            models = value
        }

    val headerCount: Int get() = headers.size
    val footerCount: Int get() = footers.size
    val modelCount: Int get() = _data?.size ?: 0

    inline fun <reified M> addType(layout: Int) {
        typePool[M::class.java] = { layout }
    }

    inline fun <reified M> addType(noinline block: M.(Int) -> Int) {
        typePool[M::class.java] = { position -> (this as M).block(position) }
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    fun onClick(vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clickListeners[it] = block }
    }

    fun onLongClick(vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { longClickListeners[it] = block }
    }

    /** The click listener of the item view with this id. */
    fun Int.onClick(block: BindingViewHolder.(viewId: Int) -> Unit) = onClick(this, block = block)

    fun Int.onLongClick(block: BindingViewHolder.(viewId: Int) -> Unit) = onLongClick(this, block = block)

    /**
     * animation is ignored in this stub, which always notifies the inserted range. BRV uses the
     * flag to choose between an animated insert and a full refresh.
     */
    fun addModels(models: List<Any?>?, animation: Boolean = true, index: Int = -1) {
        if (models.isNullOrEmpty()) return
        val list = mutable
        val start = if (index < 0 || index > list.size) list.size else index
        list.addAll(start, models)
        notifyItemRangeInserted(headerCount + start, models.size)
    }

    /**
     * animation is ignored here and every add refreshes the whole list, whereas BRV animates the
     * inserted header when the flag is true.
     */
    fun addHeader(model: Any?, index: Int = -1, animation: Boolean = false) {
        if (index < 0 || index > headers.size) headers.add(model) else headers.add(index, model)
        notifyDataSetChanged()
    }

    fun addFooter(model: Any?, index: Int = -1, animation: Boolean = false) {
        if (index < 0 || index > footers.size) footers.add(model) else footers.add(index, model)
        notifyDataSetChanged()
    }

    fun clearFooter(animation: Boolean = false) {
        footers.clear()
        notifyDataSetChanged()
    }

    fun <M> getModel(position: Int): M {
        @Suppress("UNCHECKED_CAST")
        return getModelOrNull<M>(position) as M
    }

    fun <M> getModelOrNull(position: Int): M? {
        val body = _data ?: emptyList()
        val model = when {
            position < headerCount -> headers.getOrNull(position)
            position < headerCount + body.size -> body[position - headerCount]
            else -> footers.getOrNull(position - headerCount - body.size)
        }
        @Suppress("UNCHECKED_CAST")
        return model as? M
    }

    // ---- check and toggle modes: the checked positions, one at most in singleMode ----

    private val checkedPositions = ArrayList<Int>()
    private var onChecked: ((position: Int, checked: Boolean, allChecked: Boolean) -> Unit)? = null
    private var onToggle: ((position: Int, toggleMode: Boolean, end: Boolean) -> Unit)? = null

    /** Checking a position unchecks the one checked before. */
    var singleMode = false
    var toggleMode = false
        private set

    val checkedCount: Int get() = checkedPositions.size

    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Unit) {
        onChecked = block
    }

    fun onToggle(block: (position: Int, toggleMode: Boolean, end: Boolean) -> Unit) {
        onToggle = block
    }

    fun setChecked(position: Int, checked: Boolean) {
        if (checkedPositions.contains(position) == checked) return
        if (checked && singleMode) {
            ArrayList(checkedPositions).forEach { setChecked(it, false) }
        }
        if (checked) checkedPositions.add(position) else checkedPositions.remove(position)
        onChecked?.invoke(position, checked, checkedPositions.size == itemCount)
    }

    fun isChecked(position: Int): Boolean = checkedPositions.contains(position)

    fun isCheckedAll(): Boolean = itemCount > 0 && checkedPositions.size == itemCount

    /** Checks (or unchecks) every position; checking all needs singleMode off. */
    fun checkedAll(checked: Boolean = true) {
        if (checked && singleMode) return
        for (i in 0 until itemCount) setChecked(i, checked)
    }

    fun <M> getCheckedModels(): List<M> = checkedPositions.sorted().map { getModel(it) }

    /** Switches toggle mode, telling onToggle for every item. */
    fun toggle(toggleMode: Boolean = !this.toggleMode) {
        if (this.toggleMode == toggleMode) return
        this.toggleMode = toggleMode
        for (i in 0 until itemCount) onToggle?.invoke(i, toggleMode, i == itemCount - 1)
    }

    override fun getItemCount(): Int = headerCount + modelCount + footerCount

    /** The list this adapter is attached to is its [rv]. */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rv = recyclerView
    }

    override fun getItemViewType(position: Int): Int {
        val model = getModelOrNull<Any>(position) ?: return 0
        val type = typePool[model.javaClass]
            ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("no item layout registered for ${model.javaClass.name}")
        return model.type(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        clickListeners.forEach { (id, block) ->
            view.findViewById<View>(id)?.setOnClickListener { holder.block(id) }
        }
        longClickListeners.forEach { (id, block) ->
            view.findViewById<View>(id)?.setOnLongClickListener { holder.block(id); true }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // The model is only stored and onBind is called. BRV also sets the model on a data-binding
        // item's model variable, which this stub never does.
        holder._data = getModelOrNull(position)
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var _data: Any? = null
        val context: Context get() = itemView.context
        val adapter: BindingAdapter get() = this@BindingAdapter
        val modelPosition: Int get() = layoutPosition - headerCount
        private var viewBinding: ViewBinding? = null

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        @Suppress("UNCHECKED_CAST")
        fun <M> getModelOrNull(): M? = _data as? M

        fun <V : View> findView(id: Int): V = itemView.requireViewById(id)

        /** The item's view binding, made once through the binding class's bind(View). */
        inline fun <reified B : ViewBinding> getBinding(): B = binding(B::class.java)

        /** The item's view binding, or null when the item view is not of that binding. */
        inline fun <reified B : ViewBinding> getBindingOrNull(): B? =
            try { binding(B::class.java) } catch (e: Exception) { null }

        @Suppress("UNCHECKED_CAST")
        fun <B : ViewBinding> binding(clazz: Class<B>): B {
            val current = viewBinding
            if (current != null && clazz.isInstance(current)) return current as B
            return (clazz.getMethod("bind", View::class.java).invoke(null, itemView) as B).also { viewBinding = it }
        }
    }
}

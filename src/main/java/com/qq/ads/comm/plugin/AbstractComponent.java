/*
 * A base class for an Android ad view component, driven by template data and runtime JSON.
 * setContext, applyTemplate and initView set up its view, renderer and data binder; applyTemplate
 * also sets up the binding rules, actions and child configs. Incoming data goes through applyData
 * or updateValue. It becomes parsed values that applyValue routes by path key to this class, then
 * the data binder, then the style set, and the renderer is refreshed afterwards. The StateManager
 * decides readiness and can take data first. Visibility, touch state and animation data are kept
 * here and pushed to the view.
 */
package com.qq.ads.comm.plugin;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T is the renderer for views of type V, and V must be a View that can be bound back to its
 * component, which initView does with view.bind(this).
 */
public abstract class AbstractComponent<T extends ComponentRenderer<V>, V extends View & Bindable>
		implements Lifecycle {
	private String sourceId;
	protected V view;
	protected T renderer;
	protected AdContext context;
	protected ParentNode parentNode;
	/**
	 * Everything that checks isReady goes through this manager. applyData and updateValue also
	 * offer their input to it first, and it can take that input before it reaches the bindings.
	 */
	private final StateManager stateManager = new StateManager(this);
	protected DataBinder dataBinder;
	/**
	 * Starts at -1, which no resolved state equals, so the first updateState call with listeners
	 * always reports a change.
	 */
	private int lastState = -1;
	// 0 visible, 1 invisible, 2 gone
	private int visibilityState = 0;
	/**
	 * When true, the view is held at GONE whatever visibilityState says; visibilityState still
	 * records the requested state.
	 */
	private boolean hidden = false;
	private int index = -1;

	protected StyleSet attributes = new StyleSet();
	private AnimationConfig[] animationKeys;
	private Map<AnimationConfig, AnimationBinding> animations;

	private TriggerDispatcher triggerDispatcher;
	protected TriggerHost triggerHost;
	private ChildListener childListener;
	protected int sizeValue;

	/**
	 * Maps each attribute path to this component's copy of a binding rule; applyData evaluates
	 * every entry against incoming JSON.
	 */
	private Map<String, BindingRule> bindingRules;
	private Map<String, ValueHolder> defaultValues;

	/**
	 * Starts as an empty list so that the loop over it in applyData does nothing before a template
	 * supplies children.
	 */
	private List<ChildComponentConfig> childConfigs = Collections.<ChildComponentConfig> emptyList();
	private ChildrenBinder childrenBinder;
	private boolean cameraInitialized = false;

	private List<StateChangeListener> stateListeners;
	/**
	 * Holds the last parsed value for each path; applyData and updateValue compare against it to
	 * skip repeats, and refreshValues reapplies it.
	 */
	private final Map<String, ValueHolder> values = new HashMap<String, ValueHolder>();
	private final List<ActionItem> actions = new ArrayList<ActionItem>(2);

	protected final GestureHandler gestureHandler = new GestureHandler();

	private void onViewCreated() {}

	/**
	 * Reapplies every stored value and then refreshes the renderer once; nothing happens when no
	 * value has been stored yet.
	 */
	public void refreshValues() {
		int size = values.size();
		if (size > 0) {
			for (Map.Entry<String, ValueHolder> entry: values.entrySet()) {
				String key = entry.getKey();
				ValueHolder value = entry.getValue();
				applyValue(key, value);
			}
			notifyRenderer();
		}
	}

	/**
	 * Does nothing unless a listener is registered. Listeners receive the previous and the new
	 * resolved state, and only when the resolved state changes.
	 */
	public final void updateState(View view, int state) {
		int size = stateListeners == null ? 0 : stateListeners.size();

		if (size > 0) {
			state = resolveVisibility(state);
			if (state != lastState) {
				for (StateChangeListener listener: stateListeners) {
					listener.onStateChanged(this, lastState, state);
				}
				lastState = state;
			}
		}
	}

	// Combines the view's visibility with the own state and the states of all ancestors.
	private int resolveVisibility(int state) {
		// A view state of GONE, or this component's own state 2, resolves at once to 2.
		if (state != View.GONE) {
			int resolved = visibilityState;
			if (resolved != 2) {
				if (state == View.INVISIBLE) {
					resolved = 1;
				}

				// Walks up the ancestors and keeps the largest state found, stopping early at 2.
				// Example: own state 0, view INVISIBLE gives 1; a parent at 0 keeps 1, a
				// grandparent at 2 gives 2.
				AbstractComponent node = this;
				do {
					node = node.getParentNode();
					if (node == null) {
						return resolved;
					}
					int parentState = node.getVisibilityState();
					if (parentState > resolved) {
						resolved = parentState;
					}
				} while (resolved != 2);
				return resolved;
			}
		}
		return 2;
	}

	/**
	 * Passes the state to the page's visibility handler for this view; it does nothing if the
	 * view, page info or handler is missing.
	 */
	private void dispatchState(int state) {
		V view = getView();
		if (view == null) {
			return;
		}

		PageInfo pi = getPageInfo();
		if (pi == null) {
			return;
		}

		VisibilityHandler handler = pi.getVisibilityHandler();
		if (handler != null) {
			handler.onVisibilityChanged(view, state);
		}
	}

	/**
	 * context must already be set, because the action items and child configs created here are
	 * attached with it. Binding rules are copied, while the default values and animation keys are
	 * stored as given.
	 */
	public void applyTemplate(TemplateData data) {
		sourceId = data.sourceId;
		stateManager.applyTemplate(data);
		createChildComponents(data);
		createChildConfigs(data.children);
		createBindings(data);
		defaultValues = data.defaultValues;
		animationKeys = data.animations;
	}

	/**
	 * Each rule is stored as returned by copy(), and clear() later releases these stored rules.
	 */
	private void createBindings(TemplateData data) {
		int bindingCount = data.bindings == null ? 0 : data.bindings.size();
		if (bindingCount > 0) {
			bindingRules = new HashMap<String, BindingRule>(bindingCount);
			for (Map.Entry<String, BindingRule> entry: data.bindings.entrySet()) {
				String path = entry.getKey();
				BindingRule rule = (BindingRule) entry.getValue().copy();
				bindingRules.put(path, rule);
				if (DebugFlags.isEnabled()) {
					context.getDebugger().onBindingCreated(this, rule, path);
				}
			}
		}
	}

	public void setContext(AdContext context) {
		this.context = context;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The renderer must exist before createBinder runs, because a component with no parent asks
	 * its own renderer for the binder.
	 */
	public void initView() {
		this.view = createView(getPageInfo());
		this.view.bind(this);
		this.onViewCreated();
		this.renderer = createRenderer();
		dataBinder = createBinder(view);
		stateManager.setViewCreated(true);
	}

	/**
	 * Size and position from the template go to the renderer before the config values are applied.
	 * A renderer refresh happens here only while no bound value has been stored.
	 */
	public void applyUpdate(TemplateData data) {
		if (data != null) {
			renderer.setSize(data.size);
			renderer.setPosition(data.position);
			applyConfigValues(data);

			if (values.size() == 0) {
				notifyRenderer();
			}
		}
	}

	public abstract T createRenderer();
	public abstract V createView(PageInfo info);

	/**
	 * The gesture handler reports whether anything changed, so the view is invalidated only on a
	 * real change.
	 */
	public void onTouchStart(int[] xy) {
		if (gestureHandler.updateStart(xy)) {
			invalidateView();
		}
	}

	/**
	 * Uses ensureDrawn rather than a plain invalidate, so a view that was set not to draw starts
	 * drawing again.
	 */
	public void onTouchEnd(int[] xy) {
		if (gestureHandler.updateEnd(xy)) {
			ensureDrawn();
		}
	}

	public void onTouchMode(int value) {
		if (gestureHandler.updateMode(value)) {
			invalidateView();
		}
	}

	public void onTouchAction(int value) {
		if (gestureHandler.updateAction(value)) {
			invalidateView();
		}
	}

	public void onTouchFlags(int flags) {
		if (gestureHandler.updateFlags(flags)) {
			invalidateView();
		}
	}

	public void onDataChanged(Object[] json) {
		if (gestureHandler.updateData(json)) {
			ensureDrawn();
		}
	}

	/**
	 * Clears the will-not-draw flag first, because invalidate alone does not make such a view run
	 * its draw pass.
	 */
	private void ensureDrawn() {
		V view = getView();
		if (view == null) {
			return;
		}

		if (view.willNotDraw()) {
			view.setWillNotDraw(false);
		}

		invalidateView();
	}

	private void invalidateView() {
		V view = getView();
		if (view == null) {
			return;
		}

		view.invalidate();
	}

	/**
	 * Resolves dimensions using the data binder's current index and count, so getDataBinder must
	 * be non-null by now.
	 */
	public boolean evaluateAttribute(String path, AttributeValue value) {
		return applyAttribute(path, value, dataBinder.getIndex(), dataBinder.getCount());
	}

	/**
	 * Returns true when the path is one handled here. Dimension, alpha and rotation values are
	 * resolved against an EvalContext built from index, total and the viewport size.
	 */
	private boolean applyAttribute(String path, AttributeValue value, int index, int total) {
		boolean ret = true;

		switch (path) {
		case "15":
			setVisibilityState(value.intValue());
			break;

		case "20":
			setAlpha(AttributeUtils.resolveAlpha(value, new EvalContext(index, total, getContext().getViewportWidth(), getContext().getViewportHeight())));
			break;	

		case "16":
			onTouchAction(AttributeUtils.parseAction(value));
			break;
		case "17":
			setAlpha(value.floatValue());
			break;

		case "18":
			onTouchMode(value.dimension().resolve(new EvalContext(index, total, getContext().getViewportWidth(), getContext().getViewportHeight())));
			break;

		case "19":
			bindAttribute(value);
			break;

		case "40":
			setPivotX(value.dimension().resolve(new EvalContext(index, total, getContext().getViewportWidth(), getContext().getViewportHeight())));
			break;
		case "41":
			setPivotY(value.dimension().resolve(new EvalContext(index, total, getContext().getViewportWidth(), getContext().getViewportHeight())));
			break;
		case "42":
			setRotation(value.floatValue());
			break;
		case "45":
			sizeValue = value.intValue();
			break;
		case "47":
			bindExpression(value.toString());
			break;
		case "48":
			Pair<Float, Float> translation2 = AttributeUtils.parseTranslation(value);
			if (translation2 != null) {
				setTranslation(translation2.first, translation2.second);
			}
			break;
		case "49":
			Pair<Float, Float> scale2 = AttributeUtils.parseScale(value);
			if (scale2 != null) {
				setScale(scale2.first, scale2.second);
			}
			break;

		case "65":
			setRotationX(value.floatValue());
			break;
		case "66":
			setRotationY(value.floatValue());
			break;
		case "67":
			setRotation(AttributeUtils.resolveRotation(value, new EvalContext(index, total, getContext().getViewportWidth(), getContext().getViewportHeight())));
			break;

		case "81":
			int[] size8 = AttributeUtils.parseIntArray(value);
			if (size8 != null) {
				renderer.setSizes(size8);
			}
			break;

		case "82":
			int[] size7 = AttributeUtils.parseIntArray(value);
			if (size7 != null) {
				renderer.setPositions(size7);
			}
			break;

		case "37":
			bindArrayAttribute(value);
			break;

		case "26":
			dispatchState(value.intValue());
			break;

		case "viewTag":
			View view = getView();
			if (view != null) {
				view.setTag(value.toString());
			}
			break;

		// Unknown paths return false, so applyValue falls through to the data binder and then the
		// style set.
		default:
			ret = false;
		}

		return ret;
	}

	/**
	 * Short-circuit order: the first handler that accepts the path wins, so a key handled here
	 * never reaches the data binder or style set.
	 */
	private boolean applyValue(String key, AttributeValue value) {
		return evaluateAttribute(key, value) || dataBinder.applyAttribute(key, value) || attributes.applyAttribute(key, value);
	}

	/**
	 * Unhiding replays the stored visibilityState, so a state set while hidden takes effect then.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		if (hidden) {
			V view = getView();
			if (view != null) {
				if (view.getVisibility() != View.GONE) {
					view.setVisibility(View.GONE);
				}
			}
		} else {
			setVisibilityState(visibilityState);
		}
	}

	/**
	 * The state is always stored, but it reaches the view only when not hidden. 2 maps to GONE, 1
	 * to INVISIBLE and anything else to VISIBLE, and setVisibility is called only when the
	 * visibility differs.
	 */
	public void setVisibilityState(int state) {
		visibilityState = state;
		if (!hidden) {
			V view = getView();
			if (view != null) {
				switch (visibilityState) {
				case 2:
					if (view.getVisibility() != View.GONE) {
						view.setVisibility(View.GONE);
					}
					break;
				case 1:
					if (view.getVisibility() != View.INVISIBLE) {
						view.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					if (view.getVisibility() != View.VISIBLE) {
						view.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	public final void setAlpha(float value) {
		V view = getView();
		if (view == null) {
			return;
		}
		view.setAlpha(value);
	}

	public final void setRotation(float value) {
		V view = getView();
		if (view == null) {
			return;
		}
		view.setRotation(value);
	}

	public final void setRotationX(float value) {
		V view = getView();
		if (view == null) {
			return;
		}
		adjustCameraDistance();
		view.setRotationX(value);
	}

	public final void setRotationY(float value) {
		V view = getView();
		if (view == null) {
			return;
		}
		adjustCameraDistance();
		view.setRotationY(value);
	}

	/**
	 * Runs once per component, and only once a view exists. It scales the current camera distance,
	 * or 1920 when that is not positive; for example 1920 becomes about 4926.3.
	 */
	private void adjustCameraDistance() {
		if (cameraInitialized == false) {
			View view = this.view;
			if (view == null) {
				return;
			}

			cameraInitialized = true;
			float distance = view.getCameraDistance();
			if (distance <= 0) {
				distance = 1920;
			}

			view.setCameraDistance(2.56576f * distance);
		}
	}

	private final void setPivotX(int value) {
		V view = getView();
		if (view == null) {
			return;
		}
		view.setPivotX(value);
	}

	private final void setPivotY(int value) {
		V view = getView();
		if (view == null) {
			return;
		}
		view.setPivotY(value);
	}

	public final void setRendererSize(int size) {
		if (renderer != null) {
			renderer.setSize(size);
		}
	}

	public final void setRendererPosition(int pos) {
		if (renderer != null) {
			renderer.setPosition(pos);
		}
	}

	public final void setScale(Float x, Float y) {
		V view = getView();
		if (view != null) {
			if (x != null) {
				view.setScaleX(x);
			}

			if (y != null) {
				view.setScaleY(y);
			}
		}
	}

	public final void setTranslation(Float x, Float y) {
		V view = getView();
		if (view != null) {
			if (x != null) {
				view.setTranslationX(x);
			}

			if (y != null) {
				view.setTranslationY(y);
			}
		}
	}

	/**
	 * A child asks its parent's renderer for a binder, and a root component asks its own; the
	 * binder is always built for this.view.
	 */
	public DataBinder createBinder(View view) {
		AbstractComponent parent = parentNode;
		ComponentRenderer renderer = parent != null ? parent.getRenderer() : this.renderer;
		return renderer.createBinder(this.view);
	}

	public final PageInfo getPageInfo() {
		return context == null ? null : context.getPageInfo();
	}

	public void onAttach() {
		context.getAnimationManager().register(animationKeys, this);
		if (stateManager != null) {
			stateManager.onAttach();
		}
	}

	@Override
	public void onEvent(String name, JSONObject data) {}

	/**
	 * Builds the dispatcher at most once, and only when the component is ready, a host is set and
	 * there is at least one action. setHost calls this, so it can run again safely.
	 */
	public void bindTriggers() {
		if (!isReady()) {
			return;
		}

		if (triggerHost != null && 
				triggerDispatcher == null && actions.size() > 0) {
			triggerDispatcher = new TriggerDispatcher(this, triggerHost);
			triggerDispatcher.bind(actions);
		}
	}

	/**
	 * Null actions leave the current list untouched; otherwise the list is rebuilt and every item
	 * is attached only after all of them are created.
	 */
	private void createChildComponents(TemplateData data) {
		ActionConfig[] actions = data.actions;
		if (actions == null) {
			return;
		}

		if (!this.actions.isEmpty()) {
			this.actions.clear();
		}

		for (ActionConfig config: actions) {
			this.actions.add(new ActionItem(config));
		}

		for (ActionItem action: this.actions) {
			action.attach(this.context, this);
		}
	}

	/**
	 * Needs a ready component, non-empty child configs and a listener; the binder is created and
	 * binds the configs at most once, and only when there is no parent node or it is ready.
	 */
	public final void bindChildren() {
		if (!isReady()) {
			return;
		}

		if (childConfigs == null || childConfigs.size() <= 0) {
			return;
		}

		if (childListener != null && childrenBinder == null) {
			if (parentNode == null || parentNode.isReady()) {
				childrenBinder = new ChildrenBinder(this, childListener);
				childrenBinder.bind(childConfigs);
			}
		}
	}

	public void setListener(ChildListener childListener) {
		this.childListener = childListener;
		bindChildren();
	}

	private void createChildConfigs(ChildData[] configData) {
		if (configData != null) {
			childConfigs = new ArrayList<ChildComponentConfig>(configData.length);
			for (ChildData config : configData) {
				childConfigs.add(new ChildComponentConfig(config));
			}
			for (ChildComponentConfig config : childConfigs) {
				config.attach(context, this);
			}
		}
	}

	public void addGesture(GestureListener listener) {
		if (listener == null) {
			return;
		}

		gestureHandler.addListener(listener);
	}

	public void onEventBound(EventArgs args) {}

	/**
	 * Observes an int in the page's data source; each value updates the gesture flags and redraws
	 * on change.
	 */
	public void bindAttribute(AttributeValue value) {
		AttributeUtils.observeInt(value, getPageInfo().getDataSource(), new AttributeUtils.IntListener() {
			@Override
			public void onValue(int value) {
				if (gestureHandler.updateFlags(value)) {
					requestRedraw(AbstractComponent.this);
				}
			}
		});
	}

	private void bindArrayAttribute(AttributeValue value) {
		AttributeUtils.observeArray(value, getPageInfo().getDataSource(), new AttributeUtils.ArrayListener() {
			@Override
			public void onValues(Object[] result) {
				if (gestureHandler.updateData(result)) {
					requestRedraw(AbstractComponent.this);
				}
			}
		});
	}

	/**
	 * An empty expression or missing page info is ignored; otherwise the parsed expression drives
	 * the gesture action value.
	 */
	public void bindExpression(String expression) {
		PageInfo current = getPageInfo();
		if (TextUtils.isEmpty(expression) || current == null) {
			return;
		}

		AttributeValue value = ValueParser.parse(expression);

		AttributeUtils.observeInt(value, current.getDataSource(), new AttributeUtils.IntListener() {
			@Override
			public void onValue(int value) {
				if (gestureHandler.updateAction(value)) {
					requestRedraw(AbstractComponent.this);
				}
			}
		});
	}

	public static void requestRedraw(AbstractComponent component) {
		component.ensureDrawn();
	}

	/**
	 * A null argument is ignored, so this cannot detach a component from its parent.
	 */
	public final void setParentNode(ParentNode parentNode) {
		if (parentNode == null) {
			return;
		}

		this.parentNode = parentNode;
		stateManager.setParent(parentNode);
	}

	/**
	 * Stops when the JSON is empty, when the state manager takes it, or when not ready. Example: a
	 * rule at "17" yields 0.5, which is stored, sets alpha and refreshes the renderer once; the
	 * same JSON again matches the stored value and changes nothing.
	 */
	public void applyData(JSONObject json) {
		if (json == null || json.length() <= 0) {
			return;
		}

		if (stateManager.handleData(json)) {
			return;
		}

		if (!isReady()) {
			return;
		}

		for (ActionItem action : actions) {
			action.update(json);
		}

		for (ChildComponentConfig item: childConfigs) {
			item.update(json);
		}

		applyAnimationData(json);

		if (bindingRules == null || bindingRules.size() == 0) {
			return;
		}

		// When no value is stored yet, the equality check is skipped and every non-null result is
		// applied.
		boolean firstRun = values.size() == 0;
		boolean notify = false;

		for (Map.Entry<String, BindingRule> entry: bindingRules.entrySet()) {
			Object value = entry.getValue().evaluate(json);
			if (value == null) {
				continue;
			}

			ValueHolder attrValue = ValueParser.parse(value);
			String key = entry.getKey();
			if (!firstRun) {
				if (attrValue.equals(values.get(key))) {
					continue;
				}
			}

			values.put(key, attrValue);
			applyValue(key, attrValue);

			notify = true;
		}

		if (notify) {
			notifyRenderer();
		}
	}

	/**
	 * Each animation binding's rule picks its data out of the JSON; getAnimationData later prefers
	 * this data over the config's static values.
	 */
	private void applyAnimationData(JSONObject json) {
		int animCount = animations == null ? 0 : animations.size();
		if (animCount <= 0) {
			return;
		}

		for (Map.Entry<AnimationConfig, AnimationBinding> entry : animations.entrySet()) {
			AnimationBinding binding = entry.getValue();
			if (binding == null) {
				continue;
			}

			BindingRule rule = binding.getRule();
			Object value = rule.evaluate(json);
			if (value == null) {
				continue;
			}

			// A value that does not parse as a JSON array is ignored, leaving the binding's
			// earlier data in place.
			try {
				JSONArray data = new JSONArray(value.toString());
				binding.setData(data);
			} catch (Throwable t) {}
		}
	}

	/**
	 * Config values are applied directly and never stored in values, so refreshValues does not
	 * replay them.
	 */
	private void applyConfigValues(TemplateData data) {
		if (data == null) {
			return;
		}

		int size = data.configValues == null ? 0 : data.configValues.size();

		if (size <= 0) {
			return;
		}

		for (Map.Entry<String, ValueHolder> entry : data.configValues.entrySet()) {
			applyValue(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Animations whose expression yields no binding rule are not registered and keep their static
	 * values.
	 */
	public void registerAnimation(AnimationConfig anim) {
		if (animations == null) {
			animations = new ConcurrentHashMap<AnimationConfig, AnimationBinding>();
		}

		BindingRule rule = ValueParser.parseBinding(anim.getExpression());
		if (rule != null) {
			animations.put(anim, new AnimationBinding(rule));
			if (DebugFlags.isEnabled()) {
				context.getDebugger().onAnimationBindingCreated(this, rule, anim);
			}
		}
	}

	/**
	 * Example: a binding holding data returns that data; a binding with no data yet, or no
	 * binding, falls back to config.values.
	 */
	public JSONArray getAnimationData(AnimationConfig config) {
		if (config == null) {
			return null;
		}

		JSONArray ret = null;
		// first try to get dynamic data.
		AnimationBinding binding = animations.get(config);
		if (binding != null) {
			ret = binding.getData();
		}

		if (ret == null) {
			ret = config.values;
		}
		return ret;
	}

	/**
	 * Applies the template's defaults without refreshing the renderer, unlike refreshValues.
	 */
	public void refreshDefaults() {
		int size = defaultValues == null ? 0 : defaultValues.size();
		if (size > 0) {
			for (Map.Entry<String, ValueHolder> entry: defaultValues.entrySet()) {
				String key = entry.getKey();
				ValueHolder value = entry.getValue();
				applyValue(key, value);
			}
		}
	}

	/**
	 * The value is stored before any other check, so one that arrives while the component is not
	 * ready is still kept, and refreshValues can apply it later. Values equal to the stored one
	 * are dropped.
	 */
	public void updateValue(String key, Object value) {
		if (value == null) {
			return;
		}

		ValueHolder attrValue = ValueParser.parse(value);
		if (attrValue.equals(values.get(key))) {
			return;
		}

		values.put(key, attrValue);

		if (!stateManager.handleValue(key, attrValue)) {
			if (isReady()) {
				applyValue(key, attrValue);
				notifyRenderer();
			}
		}
	}

	public void notifyRenderer() {
		renderer.refresh();
	}

	/**
	 * Releases each action item and binding rule and drops the view, renderer, listeners and
	 * stored values; the style set is replaced with an empty one.
	 */
	public void clear() {
		stateManager.reset();
		this.view = null;
		this.renderer = null;
		values.clear();
		attributes = new StyleSet();
		triggerHost = null;
		triggerDispatcher = null;
		int actionSize = actions == null ? 0 : actions.size();

		for (int i = 0; i < actionSize; ++i) {
			ActionItem action = actions.get(i);
			if (action != null) {
				action.release();
			}
		}

		childListener = null;
		childrenBinder = null;
		stateListeners = null;

		int bindingSize = bindingRules == null ? 0 : bindingRules.size();
		if (bindingSize > 0) {
			for (Map.Entry<String, BindingRule> entry: bindingRules.entrySet()) {
				BindingRule rule = entry.getValue();
				rule.release();
			}
		}
	}

	public StyleSet getAttributes() {
		return attributes;
	}

	public AdContext getContext() {
		return this.context;
	}

	public T getRenderer() {
		return this.renderer;
	}

	public final ParentNode getParentNode() {
		return this.parentNode;
	}

	public final int getVisibilityState() {
		return visibilityState;
	}

	/**
	 * Returns null when the view is not shown or no part of it is visible. The global visible rect
	 * is window-relative, so it is shifted by the difference between screen and window positions.
	 */
	public Rect getVisibleRect() {
		V view = getView();
		if (view == null || !view.isShown()) {
			return null;
		}

		Rect ret = new Rect();
		if (view.getGlobalVisibleRect(ret)) {
			int[] locationOnScreen = new int[2];
			view.getLocationOnScreen(locationOnScreen);
			int[] loctionInWindow = new int[2];
			view.getLocationInWindow(loctionInWindow);

			// Example: a window placed at screen y 75 gives a vertical diff of 75, which moves
			// both top and bottom down by 75.
			int diff = locationOnScreen[0] - loctionInWindow[0];
			if (diff != 0) {
				ret.right += diff;
				ret.left += diff;
			}

			diff = locationOnScreen[1] - loctionInWindow[1];
			if (diff != 0) {
				ret.bottom += diff;
				ret.top += diff;
			}
		} else {
			return null;
		}

		return ret;
	}

	public StateManager getStateManager() {
		return stateManager;
	}

	public boolean isReady() {
		return stateManager.isReady();
	}

	public interface ComponentProvider {
		AbstractComponent getComponent();
	}

	public interface ChildListener {
		public void onChildConfig(AbstractComponent parent, ChildComponentConfig config);
	}

	/**
	 * state is the previously reported resolved state (-1 at first) and newState the new one, each
	 * 0, 1 or 2.
	 */
	public interface StateChangeListener {
		public void onStateChanged(AbstractComponent component, int state, int newState);
	}
	
	public interface TriggerHost extends ReportSender {}

	/**
	 * Checks only the component's own requested state, not the hidden flag or any ancestor.
	 */
	public final boolean isStateNormal() {
		return visibilityState == 0;
	}

	public void addStateListener(StateChangeListener listener) {
		if (listener == null) {
			return;
		}

		if (stateListeners == null) {
			stateListeners = new ArrayList<StateChangeListener>();
		}

		stateListeners.add(listener);
	}

	public V getView() {
		return this.view;
	}
	
	public List<ActionItem> getActions() {
		return actions;
	}
	
	public int getIndex() {
		return index;
	}
	
	public int getSizeValue() {
		return sizeValue;
	}

	public DataBinder getDataBinder() {
		return dataBinder;
	}

	public int getRendererSize() {
		return renderer.getSize();
	}

	public int getRendererPosition() {
		return renderer.getPosition();
	}

	/**
	 * Setting the host retries trigger binding, so calling setHost after the template and
	 * readiness also creates the dispatcher.
	 */
	public void setHost(TriggerHost host) {
		triggerHost = host;
		bindTriggers();
	}

	public GestureListener getGestures() {
		return gestureHandler;
	}

}

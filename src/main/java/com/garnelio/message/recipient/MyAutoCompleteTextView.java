/*
 * An EditText that does its own autocompletion with an in-layout ListView instead of a popup. The
 * list lives in an inflated container that setShowView adds to a caller's ViewGroup, and it is
 * shown or hidden by switching between VISIBLE and INVISIBLE. Each edit runs through
 * TextChangeWatcher, which snapshots the shown state before the change and calls refreshFilter
 * after it; that starts the adapter's Filter, whose onFilterComplete callback lets updateDropdown
 * decide whether to show the list. Picking an item by tap, key or input-method completion reaches
 * performCompletion, which replaces the text with the filter's string form, informs the item click
 * listener and hides the list. setAdapter must be given a Filterable adapter before any completion
 * can happen.
 */
package com.garnelio.message.recipient;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnelio.R;

public class MyAutoCompleteTextView extends EditText implements Filter.FilterListener{
	/**
	 * Set by setAdapter and also placed on the current listView; performCompletion reads items
	 * from it by position.
	 */
	ListAdapter adapter;
    /**
     * Taken from the adapter in setAdapter and null without one; refreshFilter does nothing while
     * it is null.
     */
    private Filter filter;
    private AdapterView.OnItemClickListener itemClickListener;//点击监听
    private AdapterDataObserver adapterObserver;
    private boolean clearOnCompletion = true;//完成后是否隐藏列表
    /**
     * Inflated root holding both the list container and the prompt container; it appears on screen
     * only after setShowView adds it to a parent.
     */
    private RelativeLayout dropDownContainer;
    private LinearLayout listContainer;
    private LinearLayout promptContainer;
    
    //下拉列表，设置好数据后才显示，否则一直隐藏
    private ListView listView;
    /**
     * Snapshot of isListShowing taken before each text change, so refreshFilter can tell that the
     * list was hidden during the edit.
     */
    private boolean wasShowing;
    /**
     * True only while replaceText runs, so the text change it causes neither snapshots state nor
     * starts a new filter.
     */
    private boolean performingCompletion;
    private CharSequence completionHint;
    private TextView hintView;
    /**
     * Holds the key code only while super.onKeyDown runs in onKeyDown and is 0 otherwise.
     */
    private int pendingKeyCode = 0;
    private AutoCompleteTextView.Validator validator = null;
    private ViewGroup showContainer;
    /**
     * Minimum text length before filtering starts; setThreshold never lets it drop below 1.
     */
    private int threshold;
    /**
     * Cleared by dismissList and set again by refreshFilter or updateDropdown; while false, filter
     * results do not show the list.
     */
    private boolean dropDownAllowed = true;
    private int hintViewResId;
    private DropdownClickListener clickListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * Stored by setOnEmptyListener for callers to use.
     */
    OnEmptyListener emptyListener;
	
    public MyAutoCompleteTextView(Context context) {
        this(context, null);
    }
    
    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }
    
    /**
     * The container must be inflated before setShowList, because setShowList adds the list into
     * listContainer. For a text-class input type (input type masked by 15 equals 1,
     * TYPE_CLASS_TEXT), 65536, TYPE_TEXT_FLAG_AUTO_COMPLETE, is added. The click listener is
     * installed through super because this class's own setOnClickListener only stores a delegate.
     */
    public MyAutoCompleteTextView(Context context,
            AttributeSet attrs,
            int defStyle){
    	super(context, attrs, defStyle);
    	dropDownContainer = (RelativeLayout) 
    			LayoutInflater.from(this.getContext()).inflate(R.layout.auto_list_complete_container, null);
    	listContainer=(LinearLayout) dropDownContainer.findViewById(R.id.list_container);
    	promptContainer = (LinearLayout) dropDownContainer.findViewById(R.id.prompt_container);
    	
    	listView = (ListView) LayoutInflater.from(this.getContext()).inflate(R.layout.simple_content_list, null);
    	this.setShowList(listView);
    	this.threshold = 1;
    	this.hintViewResId = R.layout.simple_dropdown_hint;
    	int inputType = this.getInputType();
    	if ((inputType & 15) == 1) {
            inputType |= 65536;
            this.setRawInputType(inputType);
        }
        
        this.setFocusable(true);
    	this.addTextChangedListener(new MyAutoCompleteTextView.TextChangeWatcher(this));
        this.clickListener = new MyAutoCompleteTextView.DropdownClickListener(this);
        super.setOnClickListener(this.clickListener);
    }
    
    /**
     * Does nothing while the window visibility is 8, View.GONE. With results and enough text, the
     * list is shown only if the view and its window have focus and dropdowns are allowed. With no
     * results or too little text, a shown list is hidden; dropDownAllowed is set back to true
     * afterward because dismissList clears it.
     */
    private void updateDropdown(int count) {
        if(this.getWindowVisibility() != 8) {
            boolean enough = this.hasEnoughText();
            if(count > 0 && enough) {
                if(this.hasFocus() && this.hasWindowFocus() && this.dropDownAllowed) {
                    this.showList();
                } 
            } else if(this.isListShowing()) {
                this.dismissList();
                this.dropDownAllowed = true;
            }
        }

    }
    
    /**
     * A negative position means the call came from a key, so the list's current selection is used
     * as the item. The completion text is set while performingCompletion is true so that
     * refiltering is skipped; the click listener then gets the list's selected view, position and
     * id in place of missing values. The list is hidden afterward unless clearOnCompletion was
     * turned off.
     */
    private void performCompletion(View selectedView, int position, long id) {
        if(this.isListShowing()) {
            Object selectedItem;
            if(position < 0) {
                selectedItem = this.listView.getSelectedItem();
            } else {
                selectedItem = this.adapter.getItem(position);
            }

            if(selectedItem == null) {
                Log.w("AutoCompleteTextView", "performCompletion: no selected item");
                return;
            } else {
            	
                this.performingCompletion = true;
                this.replaceText(this.convertToText(selectedItem));
                this.performingCompletion = false;

                if(this.itemClickListener != null) {
                    ListView list = this.listView;
                    if(selectedView == null || position < 0) {
                        selectedView = list.getSelectedView();
                        position = list.getSelectedItemPosition();
                        id = list.getSelectedItemId();
                    }

                    this.itemClickListener.onItemClick(list, selectedView, position, id);
                }
            }
  
        }

        if(this.clearOnCompletion) {
            this.dismissList();
        }
    }
    
    // 把前20个可用的候选项通知给输入法
    private void notifyInputMethodCompletions() {
        // Disabled entries are skipped and the array is trimmed to the number kept: with 20
        // candidates and 3 disabled, 17 completions are sent. Each CompletionInfo position counts
        // only enabled entries.
        ListAdapter adapter = this.adapter;
        if(adapter != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                int count = Math.min(adapter.getCount(), 20);
                CompletionInfo[] completions = new CompletionInfo[count];
                int realCount = 0;
                for(int i = 0; i < count; i++) {
                    if(adapter.isEnabled(i)) {
                        Object item = adapter.getItem(i);
                        long itemId = adapter.getItemId(i);
                        completions[realCount] = new CompletionInfo(itemId, realCount, this.convertToText(item));
                        realCount++;
                    }
                }
                CompletionInfo[] result;
                if(realCount != count) {
                    result = new CompletionInfo[realCount];
                    System.arraycopy(completions, 0, result, 0, realCount);
                } else {
                    result = completions;
                }
                imm.displayCompletions(this, result);
                return;
            }
        }
    }
    
    /** 
     * Converts a selected result into text that can be attached to the text box.
     *
     * <p>This implementation calls the Filter's result-to-string conversion method.</p>
     *
     * @param selectedItem the item selected by the user
     * @return the text representation of the selected item
     */
    protected CharSequence convertToText(Object selectedItem) {
        // Requires a filter, so setAdapter must have been called with an adapter before a
        // completion is made.
        return this.filter.convertResultToString(selectedItem);
    }
    
    protected void replaceText(CharSequence text) {
        // Composing text is cleared first, and the caret is then placed at the end of the new
        // text.
        this.clearComposingText();
        this.setText(text);
        Editable spannable = this.getText();
        Selection.setSelection(spannable, spannable.length());
    }
    
    /**
     * 对list中的数据进行过滤
     * @param text 需要过滤的文本
     * @param keyCode 按键码
     */
    protected void startFiltering(CharSequence text, int keyCode) {
        // The filter works asynchronously and reports back through onFilterComplete, which decides
        // whether the list is shown.
        this.filter.filter(text, this);
    }
    
    public boolean hasEnoughText(){
    	// With the default threshold of 1, any non-empty text counts as enough.
    	return this.getText().length() >= this.threshold;
    }
    
    void rememberShowState() {
        if(!this.performingCompletion) {
            this.wasShowing = this.isListShowing();
        }

    }
    
    /**
     * Skipped during a completion. If the list was showing before the edit but was hidden since,
     * nothing is refiltered. With enough text and a filter, dropdowns are allowed again and
     * filtering starts; with too little text, the list is hidden and filter(null) clears the
     * results.
     */
    void refreshFilter() {
        if(!this.performingCompletion) {
            if(this.wasShowing && !this.isListShowing()) {
                return;
            }

            if(this.hasEnoughText()) {
                if(this.filter != null) {
                    this.dropDownAllowed = true;
                    this.startFiltering(this.getText(), this.pendingKeyCode);
                    return;
                }
            } else {
                this.dismissList();
                if(this.filter != null) {
                    this.filter.filter(null);
                }

                return;
            }
        }

    }
    
    /**
     * 是否正在显示数据
     * @return true : 显示，false : 不显示
     */
    public boolean isListShowing() {
        return this.listView != null && this.listView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 清除listView的选中状态
     */
    public void clearListChoices() {
    	this.listView.clearChoices();
    }
    
    public void performSelectedCompletion() {
        // -1 for the position makes performCompletion use the list's current selection instead of
        // a tapped row.
        this.performCompletion((View)null, -1, -1L);
    }
    
    /**
     * Hides the list and blocks it from showing until the next refresh allows
     * dropdowns again.
     */
    public void dismissList() {
        this.listView.setVisibility(View.INVISIBLE);
        this.dropDownAllowed = false;
    }
    
    public ListAdapter getAdapter() {
        return this.adapter;
    }
    
    public CharSequence getCompletionHint() {
        return this.completionHint;
    }
    
    protected Filter getFilter() {
        return this.filter;
    }
    
    @Deprecated
    public AdapterView.OnItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }
    
    @Deprecated
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return this.itemSelectedListener;
    }
    
    public int getListSelection() {
        return this.listView.getSelectedItemPosition();
    }
    
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return this.itemClickListener;
    }
    
    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return this.itemSelectedListener;
    }
    
    public int getThreshold() {
        return this.threshold;
    }
    
    public AutoCompleteTextView.Validator getValidator() {
        return this.validator;
    }
    
    public void showList() {
        // Sends the current candidates to the input method every time it is called, including on
        // each layout change through setFrame.
        this.notifyInputMethodCompletions();
        boolean show = this.isListShowing();
        this.listView.setVisibility(View.VISIBLE);
        this.listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
    
    /**
     * Only non-empty text that the validator rejects is replaced by the validator's fixed version;
     * without a validator, nothing changes.
     */
    public void fixInvalidText() {
        if(this.validator != null) {
            Editable text = this.getText();
            if(!TextUtils.isEmpty(text) && !this.validator.isValid(text)) {
                this.setText(this.validator.fixText(text));
            }
        }

    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    public void onCommitCompletion(CompletionInfo completion) {
        if(this.isListShowing()) {
            ListView list = this.listView;
            AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
            if(listener != null) {
                View child = list.getChildAt(completion.getPosition() - list.getFirstVisiblePosition());
                ListAdapter adapter = list.getAdapter();
                listener.onItemClick(list,
                		child, 
                		completion.getPosition(),
                		adapter.getItemId(completion.getPosition())
                		);
            }
        }

    }
    
    @Override
    protected void onDetachedFromWindow() {
        // The list is hidden before detaching so that it is not left visible once the view is
        // removed.
        this.dismissList();
        super.onDetachedFromWindow();
    }
    
    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
        // 4 is View.INVISIBLE; only that hint hides the list, and every other hint changes
        // nothing.
        switch(hint) {
        case 4:
            this.dismissList();
        case 0:
        case 1:
        default:
        }
    }
    
    @Override
    public void onFilterComplete(int count) {
        this.updateDropdown(count);
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // On focus loss, the text is corrected by the validator and the list is hidden.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(!focused) {
            this.fixInvalidText();
        }

        if(!focused) {
            this.dismissList();
        }

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While shown, the list gets the key first and, if it uses the key, the text field never
        // sees it.
        boolean consumed = this.isListShowing() && this.listView.onKeyDown(keyCode, event);
        if(consumed) {
            return true;
        } else {
            if(!this.isListShowing()) {
                switch(keyCode) {
                // 20 is KEYCODE_DPAD_DOWN; with the list hidden, a plain down key runs the
                // validator on the text.
                case 20:
                    if(event.hasNoModifiers()) {
                        this.fixInvalidText();
                    }
                default:
                }
            }

            boolean tabPressed = false;
            // A plain Tab while the list is shown is consumed here without reaching the text
            // field, so onKeyUp can complete with the selection.
            if(this.isListShowing() && keyCode == KeyEvent.KEYCODE_TAB && event.hasNoModifiers()) {
                tabPressed = true;
                consumed = true;
            }

            if(!tabPressed) {
                this.pendingKeyCode = keyCode;
                consumed = super.onKeyDown(keyCode, event);
                this.pendingKeyCode = 0;
                // A key the text field handled while the list is shown clears the list's checked
                // choices.
                if(consumed && this.isListShowing()) {
                    this.clearListChoices();
                }
            }
            return consumed;
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = this.isListShowing() && this.listView.onKeyUp(keyCode, event);
        if(consumed) {
            switch(keyCode) {
            // 23, 61 and 66 are DPAD_CENTER, TAB and ENTER. When the list used one of these
            // without modifiers, its selected item is completed.
            case 23:
            case 61:
            case 66:
                if(event.hasNoModifiers()) {
                    this.performSelectedCompletion();
                }
                return consumed;
            default:
                break;
            }
        }

        if(this.isListShowing() && keyCode == KeyEvent.KEYCODE_TAB && event.hasNoModifiers()) {
            this.performSelectedCompletion();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus hides the list.
        if(!hasWindowFocus) {
            this.dismissList();
        }

    }
    
    /**
     * The observer is created once and unregistered from the previous adapter before the swap, so
     * old adapters stop driving the dropdown. The filter comes from the new adapter, and a null
     * adapter clears it. The type bound makes the adapter both a ListAdapter and Filterable.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        if(this.adapterObserver == null) {
            this.adapterObserver = new MyAutoCompleteTextView.AdapterDataObserver(this);
        } else if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.adapterObserver);
        }

        this.adapter = adapter;
        if(this.adapter != null) {
            this.filter = ((Filterable)this.adapter).getFilter();
            adapter.registerDataSetObserver(this.adapterObserver);
        } else {
            this.filter = null;
        }

        listView.setAdapter(this.adapter);
    }
    
    /**
     * The hint view is inflated once from hintViewResId and placed in promptContainer. Later
     * non-null hints only change its text, and a null hint removes it.
     */
    public void setCompletionHint(CharSequence hint) {
        this.completionHint = hint;
        if(hint != null) {
            if(this.hintView == null) {
                View layout = LayoutInflater.from(this.getContext())
                		.inflate(this.hintViewResId, (ViewGroup)null);
                TextView hintView = (TextView)layout.findViewById(android.R.id.text1);
                hintView.setText(this.completionHint);
                this.hintView = hintView;
                this.promptContainer.removeAllViews();
                this.promptContainer.addView(hintView);
            } else {
                this.hintView.setText(hint);
            }
        } else {
        	this.promptContainer.removeAllViews();
            this.hintView = null;
        }

    }
    
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // While the list is shown, every layout change calls showList again, which resends
        // completions to the input method.
        boolean result = super.setFrame(l, t, r, b);
        if(this.isListShowing()) {
            this.showList();
        }
        return result;
    }
    
    public void setHintView(int hintResource) {
        // The new layout is inflated only when no hint view exists yet; an existing hint view just
        // has its text reset.
        this.hintViewResId = hintResource;
        this.setCompletionHint(this.completionHint);
    }
    
    public void setListSelection(int position) {
    	this.listView.setSelection(position);
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stored as the delegate, so the internal refreshFilter still runs before the caller's
        // listener on every click.
        this.clickListener.delegate = listener;
    }
    
    public void setOnEmptyListener(OnEmptyListener listener) {
    	emptyListener=listener;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener autoCompleteListener) {
        this.itemClickListener = autoCompleteListener;
    }
    
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener autoCompleteListener) {
        this.itemSelectedListener = autoCompleteListener;
    }
    
    /**
     * 用指定布局中的listView替换当前的listView
     * @param layoutResId 自定义layout的资源id
     */
    public void setShowList(int layoutResId) {
        this.setShowList((ListView) LayoutInflater.from(this.getContext()).inflate(layoutResId, (ViewGroup)null));
    }
    
    /** 
     * 设置listView的显示，只有需要显示的时候，调用之show方法才会显示出来listView
     */
    public void setShowList(ListView list) {
        this.listContainer.removeAllViews();
        this.listView = list;
        this.listView.setVisibility(View.INVISIBLE);
        this.listView.setOnItemClickListener(new MyAutoCompleteTextView.ItemClickListener(this));
        this.listView.setOnScrollListener(new MyAutoCompleteTextView.ScrollListener(this));
        this.listContainer.addView(list);
    }
    
    public void setShowListClearedOnCompletion(boolean clearOnCompletion) {
        this.clearOnCompletion = clearOnCompletion;
    }
    
    /**
     * The container is added only if it has no parent yet, so a second call with another group
     * does not move it.
     */
    public void setShowView(ViewGroup show) {
        this.showContainer = show;
        if(this.dropDownContainer.getParent() == null) {
            this.showContainer.addView(this.dropDownContainer);
        }

    }
    
    public void setThreshold(int threshold) {
        // Zero or negative values become 1; for example, setThreshold(0) stores 1.
        this.threshold = (threshold <= 0?1:threshold);
    }
    
    public void setValidator(AutoCompleteTextView.Validator validator) {
        this.validator = validator;
    }
    
    /**
     * beforeTextChanged snapshots the shown state, and afterTextChanged then refreshes the filter
     * against that snapshot.
     */
    private class TextChangeWatcher implements TextWatcher {
        final MyAutoCompleteTextView owner;

        TextChangeWatcher(MyAutoCompleteTextView owner) {
            this.owner = owner;
        }
        
        public void afterTextChanged(Editable s) {
            owner.refreshFilter();
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            owner.rememberShowState();
        }
        
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	owner.pendingKeyCode=0;
            
        }
    }
    
    /**
     * Refreshes the filter on each click, then passes the click on to any listener set through
     * setOnClickListener.
     */
    private static class DropdownClickListener implements View.OnClickListener {
        MyAutoCompleteTextView autoCompleteTextView;
        View.OnClickListener delegate;

        public DropdownClickListener(MyAutoCompleteTextView autoCompleteTextView) {
            this.autoCompleteTextView = autoCompleteTextView;
        }

        public void onClick(View v) {
            this.autoCompleteTextView.refreshFilter();
            if(this.delegate != null) {
                this.delegate.onClick(v);
            }
        }
    }
    
    private static class ScrollListener implements AbsListView.OnScrollListener {
    	MyAutoCompleteTextView autoCompleteTextView;

        public ScrollListener(MyAutoCompleteTextView autoCompleteTextView) {
            this.autoCompleteTextView = autoCompleteTextView;
        }
        
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 1 is SCROLL_STATE_TOUCH_SCROLL; a touch scroll while an item is selected hides the
            // list and resends completions to the input method.
            if(scrollState == 1 && view.getSelectedItem() != null && this.autoCompleteTextView.isListShowing()) {
                this.autoCompleteTextView.dismissList();
                this.autoCompleteTextView.notifyInputMethodCompletions();
            }
        }
    }
    
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        final MyAutoCompleteTextView owner;

        ItemClickListener(MyAutoCompleteTextView owner) {
            this.owner = owner;
        }
        
        /**
         * Every tap on a row goes through performCompletion with the tapped view, position and id.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	owner.performCompletion(view, position, id);
        }
    }
    
    private static class AdapterDataObserver extends DataSetObserver {
    	MyAutoCompleteTextView autoCompleteTextView;

        public AdapterDataObserver(MyAutoCompleteTextView autoCompleteTextView) {
            this.autoCompleteTextView = autoCompleteTextView;
        }
        
        public void onChanged() {
            // Uses the adapter's new count as the result count, so changed data can show or hide
            // the list just as a finished filter would.
            this.autoCompleteTextView.updateDropdown(this.autoCompleteTextView.adapter.getCount());
        }

        public void onInvalidated() {
            // An invalidated data set hides the list.
            this.autoCompleteTextView.dismissList();
        }
    }
}

/*
 * Renders a form described by a list of DynamicBean fields in a RecyclerView, keeps the user's
 * input in those beans, and turns them into a JSON object for submit or draft. The constructor
 * decides from mainJson whether the form is editable and starts a background skip-logic pass. When
 * that pass finishes, notifyChanges rebuilds tempItemList, the sorted indices of the visible
 * beans, and every adapter position is mapped through that list to a bean. Selections in some
 * fields rerun the pass or the neighbour rule in extraSkipLogic, and both can hide fields and
 * clear their values. The submit and draft buttons call prepareJson, which checks the visible
 * fields and hands the result to the SubmitForm callback.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType. The submit row's id is used for the extra
     * position one past the last visible field.
     */
    private static final int SUBMIT_BUTTON_LAYOUT = 66;

    private static final int AUTO_FILL_LAYOUT = 11;
    private static final int EDIT_TEXT_LAYOUT = 22;
    private static final int IMAGE_LAYOUT = 33;
    private static final int RADIO_GROUP_LAYOUT = 44;
    private static final int SPINNER_LAYOUT = 55;
    private static final int TITLE_LAYOUT = 77;
    /**
     * NO_REC_LAYOUT also covers any FIELD_TYPE outside 101 to 106, so such a bean falls through to
     * the please-wait row in onCreateViewHolder.
     */
    private static final int NO_REC_LAYOUT = 0;

    /**
     * Every field of the form, in form order. Beans are changed in place by the holders' listeners
     * and by the skip-logic pass, and this adapter never adds or removes entries.
     */
    private List<DynamicBean> itemList;
    /**
     * Ascending itemList indices of the visible fields, rebuilt only by notifyChanges. Adapter
     * position p shows itemList.get(tempItemList.get(p)), and tempItemList.indexOf(i) converts
     * back. For example, if beans 0, 2 and 5 are visible the list is [0, 2, 5] and bean 5 sits at
     * position 2.
     */
    private List<Integer> tempItemList = new ArrayList<>();
    private Context context;
    /**
     * Holders read this when they are created, so their listeners are attached or not according to
     * its value at that moment. It also decides whether getItemCount counts a submit row.
     */
    private boolean isEditable;
    private LinearLayoutManager manager;
    private String mainJson;
    /**
     * The most recent skip-logic pass. Starting a new pass cancels one that is still running.
     */
    private AsyncTask<Void, Void, Void> bgTask;
    private ProgressBar progressBar;
    private String nandgharTxnId;
    private SubmitForm submitFormCallback;
    /**
     * Stays false until the first submit. After that, binds and text changes show the error labels
     * of empty mandatory fields.
     */
    private boolean showErrors;
    /**
     * Key tags whose change reruns the whole skip-logic pass instead of only rebinding the row.
     */
    private List<String> skipLogicIds = new ArrayList<>();
    /**
     * Value placed under option keys 0 and 3 of the skip-logic maps that updateSkipLogic builds
     * for two special fields.
     */
    String dependentIds = "";


    public DynamicListAdapter(Context context, LinearLayoutManager manager, List<DynamicBean> tempList, boolean isEditable, SubmitForm submitFormCallback, String mainJson, ProgressBar progressBar, String nandgharTxnId) {
        this.context = context;
        itemList = tempList;
        this.isEditable = isEditable;
        this.manager = manager;
        this.mainJson = mainJson;
        this.progressBar = progressBar;
        this.nandgharTxnId = nandgharTxnId;
        this.submitFormCallback = submitFormCallback;
        showErrors = false;
        skipLogicIds.add("marital_status");

        // The status rule applies only if mainJson parses. On a parse failure the exception is
        // logged and isEditable keeps the value passed in.
        try {
            JSONObject tempMainJesonObject = new JSONObject(this.mainJson);
            String upload_status = tempMainJesonObject.optString("upload_status","");
            String dynamic_txn_id = tempMainJesonObject.optString("txn_id");
            // A record that already has a txn_id is editable only while its upload_status is "2".
            // A record without a txn_id is editable.
            if (AppUtils.is_valid(dynamic_txn_id)) {

                if (upload_status.equals("2")) {
                    this.isEditable = true;
                } else {
                    this.isEditable = false;
                }
            } else {
                this.isEditable = true;
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        // Starts the first visibility pass from index 0. Until its onPostExecute runs
        // notifyChanges, tempItemList is empty and the list shows one please-wait row.
        updateSkipLogic(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == AUTO_FILL_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_fill_dynamic_layout, parent, false);
            return new AutoFillHolder(view);
        } else if (viewType == EDIT_TEXT_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_dynamic_layout, parent, false);
            return new EditTextHolder(view);
        } else if (viewType == IMAGE_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_dynamic_layout, parent, false);
            return new ImageHolder(view);
        } else if (viewType == SUBMIT_BUTTON_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.submit_draft_dynamic_layout, parent, false);
            return new SubmitHolder(view);
        } else if (viewType == RADIO_GROUP_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_dynamic_layout, parent, false);
            return new RadioHolder(view);
        } else if (viewType == SPINNER_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dynamic_layout, parent, false);
            return new SpinnerHolder(view);
        } else if (viewType == TITLE_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_dynamic_layout, parent, false);
            return new TitleHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_rec_layout, parent, false);
            return new NoRecHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            throw new NullPointerException("viewHolder is marked non-null but is null");
        }
        try {
            // From here on, position is the itemList index, not the adapter position. The number
            // shown is that index plus one, so numbering follows the full form and leaves gaps
            // where fields are hidden. Any exception during the bind is logged and the rest of
            // that bind is skipped.
            position = tempItemList.get(position);

            int type = viewHolder.getItemViewType();
            switch (type) {
                case AUTO_FILL_LAYOUT: {

                    final AutoFillHolder holder = (AutoFillHolder) viewHolder;
                    holder.position.setText(String.valueOf(position + 1));
                    // A bean marked hidden is collapsed instead of filled, in case it is bound
                    // before notifyChanges drops it from tempItemList.
                    if (itemList.get(position).isVisibility()) {
                        showView(holder.parent_layout);
                        if (itemList.get(position).isMandatory()) {
                            // The mandatory star string is appended to the title and parsed as
                            // HTML. Titles of optional fields are set as plain text.
                            holder.title.setText(Html.fromHtml(itemList.get(position).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            holder.title.setText(itemList.get(position).getTitle());
                        }
                        holder.content.setText(itemList.get(position).getContent());
                    } else {
                        hideView(holder.parent_layout);
                    }
                    break;
                }

                case EDIT_TEXT_LAYOUT: {
                    EditTextHolder holder = (EditTextHolder) viewHolder;
                    holder.position.setText(String.valueOf(position + 1));
                    // The saved content is read first and written back only after the input type
                    // and filters have been applied.
                    String ed_text = itemList.get(position).getContent();
                    if (itemList.get(position).isVisibility()) {
                        showView(holder.parent_layout);
                        // Input type codes choose the keyboard, hint and filter. Each setFilters
                        // call replaces the whole filter array, so a row does not keep the limit
                        // of the field it showed before. For example, 555 with getMax() 40 limits
                        // input to 40 characters and builds a hint from text_max, 40 and chars;
                        // with 0 the limit is 200.
                        switch (itemList.get(position).getInput_type()) {
                            case 111:
                                holder.content.setHint(context.getString(R.string.phone_number));
                                holder.content.setInputType(InputType.TYPE_CLASS_NUMBER);
                                setEditTextMaxLength(holder.content, 10);
                                break;
                            case 222:
                                holder.content.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                setEditTextMaxLength(holder.content, 50);
                                break;
                            case 333:
                                holder.content.setHint(context.getString(R.string.text));
                                holder.content.setInputType(InputType.TYPE_CLASS_TEXT);
                                setEditTextMaxLength(holder.content, 50);
                                break;
                            case 444:
                                holder.content.setHint(context.getString(R.string.text));
                                holder.content.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                setEditTextMaxLength(holder.content, 300);
                                break;
                            case 555:
                                holder.content.setHint(context.getString(R.string.text));
                                holder.content.setInputType(InputType.TYPE_CLASS_TEXT);
                                if (itemList.get(position).getMax() > 0) {
                                    setEditTextMaxLength(holder.content, itemList.get(position).getMax());
                                    holder.content.setHint(context.getString(R.string.text_max) + itemList.get(position).getMax() + context.getString(R.string.chars));
                                } else {
                                    setEditTextMaxLength(holder.content, 200);
                                }
                                break;
                            case 999:
                            case 1010:
                                // Both 999 and 1010 accept decimal input, bounded by the range
                                // filter from 0 to 200. setRawInputType changes the keyboard class
                                // without touching the other text view state.
                                holder.content.setHint(context.getString(R.string.decimal_number) + " (0.0 - 200.00)");
                                holder.content.setRawInputType(android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL | android.text.InputType.TYPE_CLASS_NUMBER);
                                setMaxMinDouble(holder.content, 0, 200);
                                break;
                            case 1011:
                                holder.content.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                                // A positive max makes the range filter bound the value; for
                                // example, max 30 gives the hint suffix "(0 - 30)". Without a max,
                                // only the length is capped at 5 digits.
                                if (itemList.get(position).getMax() > 0) {
                                    setMaxMinDouble(holder.content, 0, itemList.get(position).getMax());
                                    holder.content.setHint(context.getString(R.string.number) + " (0 - " + itemList.get(position).getMax() + ")");
                                } else {
                                    holder.content.setHint(context.getString(R.string.number));
                                    setEditTextMaxLength(holder.content, 5);
                                }
                                break;
                        }
                        if (itemList.get(position).isMandatory()) {
                            holder.title.setText(Html.fromHtml(itemList.get(position).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            holder.title.setText(itemList.get(position).getTitle());
                        }
                        // When the form is editable, setting the text fires this holder's
                        // TextWatcher, which writes the trimmed text back into the same bean.
                        holder.content.setText(ed_text);

                        // A hint stored on the bean overrides the hint chosen for the input type
                        // above.
                        if (AppUtils.is_valid(itemList.get(position).getHint())) {
                            holder.content.setHint(itemList.get(position).getHint());
                        }
                    } else {
                        hideView(holder.parent_layout);
                    }
                    LogUtils.d("DynamicViewOnCheckedChange" + "EDIT_TEXT_LAYOUT==" + itemList.get(position).getKey_tag() + "/" + itemList.get(position).isVisibility());
                    break;
                }
                case RADIO_GROUP_LAYOUT: {
                    RadioHolder holder = (RadioHolder) viewHolder;
                    holder.position.setText(String.valueOf(position + 1));
                    if (itemList.get(position).isVisibility()) {
                        showView(holder.parent_layout);
                        if (itemList.get(position).isMandatory()) {
                            holder.title.setText(Html.fromHtml(itemList.get(position).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            holder.title.setText(itemList.get(position).getTitle());
                        }

                        // Selections are 1-based to match the radio button ids i + 1. A value of 0
                        // or less means nothing is chosen.
                        int innerPos = itemList.get(position).getSelected_position();
                        // The buttons are rebuilt on every bind because this holder may have shown
                        // another field's options before.
                        holder.radioGroup.removeAllViews();
                        for (int i = 0; i < itemList.get(position).getOptions_list().size(); i++) {
                            final RadioButton radioButton = new RadioButton(context);
                            radioButton.setId(i + 1);
                            if (innerPos == i + 1) {
                                radioButton.setChecked(true);
                            }
                            radioButton.setText(itemList.get(position).getOptions_list().get(i));
                            // The listener captures the itemList index, not the adapter position,
                            // since the visible list can change before the click.
                            final int finalPosition = position;
                            if (isEditable) {
                                radioButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.d("setOnCheckedChangeListener==" + itemList.get(finalPosition).getKey_tag() + "/" + itemList.get(finalPosition).getSelected_position() + "/" + radioButton.getId());
                                        // The button id is the 1-based option number and is stored
                                        // directly as the selection.
                                        itemList.get(finalPosition).setSelected_position(radioButton.getId());
                                        holder.error_tv.setVisibility(View.GONE);
                                        // For a skip-logic key, the full pass restarts one field
                                        // before this one, so the preceding bean is recomputed
                                        // too. Otherwise only this row is rebound, at the adapter
                                        // position found with indexOf.
                                        if (skipLogicIds.contains(itemList.get(finalPosition).getKey_tag())) {
                                            updateSkipLogic(finalPosition - 1);
                                        } else {
                                            notifyItemChanged(tempItemList.indexOf(finalPosition));
                                        }
                                    }
                                });
                            }
                            if (!isEditable) {
                                radioButton.setEnabled(false);
                            }
                            holder.radioGroup.addView(radioButton);
                        }

                        // The error label is decided on each bind, so it appears only after a
                        // submit has set showErrors.
                        if (showErrors && itemList.get(position).isMandatory() && itemList.get(position).getSelected_position() <= 0) {
                            holder.error_tv.setVisibility(View.VISIBLE);
                        } else {
                            holder.error_tv.setVisibility(View.GONE);
                        }
                    } else {
                        hideView(holder.parent_layout);
                    }
                    break;
                }
                case IMAGE_LAYOUT: {
                    final ImageHolder holder = (ImageHolder) viewHolder;
                    holder.position.setText(String.valueOf(position + 1));
                    if (itemList.get(position).isVisibility()) {
                        showView(holder.parent_layout);
                        if (itemList.get(position).isMandatory()) {
                            holder.title.setText(Html.fromHtml(itemList.get(position).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            holder.title.setText(itemList.get(position).getTitle());
                        }

                        // An image counts as missing when its path, turned into a string, fails
                        // AppUtils.is_valid.
                        if (showErrors && itemList.get(position).isMandatory() && !AppUtils.is_valid(String.valueOf(itemList.get(position).getPath()))) {
                            holder.error_tv.setVisibility(View.VISIBLE);
                        } else {
                            holder.error_tv.setVisibility(View.GONE);
                        }
                    } else {
                        hideView(holder.parent_layout);
                    }
                    break;
                }
                case SPINNER_LAYOUT: {
                    SpinnerHolder holder = (SpinnerHolder) viewHolder;
                    holder.position.setText(String.valueOf(position + 1));
                    if (itemList.get(position).isVisibility()) {
                        showView(holder.parent_layout);
                        // The display text is chosen in this order. A 7777 multi-select's content
                        // is a comma list of ids, converted to option text. Any other content is
                        // shown as stored. Failing that, a positive selection shows options_list
                        // entry selection - 1, so selection 2 shows item 1. Otherwise the text is
                        // cleared.
                        if (AppUtils.is_valid(itemList.get(position).getContent()) && itemList.get(position).getInput_type() == 7777) {
                            String converted = AppUtils.getStringFormIds(itemList.get(position).getContent(), itemList.get(position).getOptions_list());
                            holder.content.setText(converted);
                        } else if (AppUtils.is_valid(itemList.get(position).getContent())) {
                            holder.content.setText(itemList.get(position).getContent());
                        } else if (AppUtils.is_valid(String.valueOf(itemList.get(position).getSelected_position())) && itemList.get(position).getSelected_position() > 0 && itemList.get(position).getOptions_list() != null) {
                            holder.content.setText(itemList.get(position).getOptions_list().get(itemList.get(position).getSelected_position() - 1));
                        } else {
                            holder.content.setText("");
                        }

                        if (itemList.get(position).isMandatory()) {
                            holder.title.setText(Html.fromHtml(itemList.get(position).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            holder.title.setText(itemList.get(position).getTitle());
                        }
                        Drawable icon;
                        // Type 666 is a date field and gets a calendar icon and date hint. Every
                        // other spinner type gets a drop-down arrow.
                        if (itemList.get(position).getInput_type() == 666) {
                            icon = context.getResources().getDrawable(R.drawable.ic_calendar);
                            holder.content.setHint(context.getResources().getString(R.string.select_date));
                        } else {
                            icon = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                            holder.content.setHint(context.getResources().getString(R.string.select));
                        }
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set here to a 24dp square first.
                        icon.setBounds(0, 0, AppUtils.dpToPx(24), AppUtils.dpToPx(24));
                        holder.content.setCompoundDrawables(null, null, icon, null);

                        if (AppUtils.is_valid(itemList.get(position).getInfo())) {
                            holder.info_tv.setVisibility(View.VISIBLE);
                            holder.info_tv.setText(itemList.get(position).getInfo());
                        } else {
                            holder.info_tv.setVisibility(View.GONE);
                        }

                        // The mandatory check reads the displayed text, so whichever source above
                        // filled it counts as an answer.
                        if (showErrors && itemList.get(position).isMandatory() && !AppUtils.is_valid(holder.content.getText().toString())) {
                            holder.error_tv.setVisibility(View.VISIBLE);
                        } else {
                            holder.error_tv.setVisibility(View.GONE);
                        }
                    } else {
                        hideView(holder.parent_layout);
                    }
                    break;
                }
                case TITLE_LAYOUT: {
                    TitleHolder holder = (TitleHolder) viewHolder;
                    if (itemList.get(position).isVisibility()) {
                        showView(holder.parent_layout);
                        // The take_attendance field shows its title on a button instead of as a
                        // plain heading. Title rows carry no position number.
                        if (itemList.get(position).getKey_tag().equals("take_attendance")) {
                            holder.title.setVisibility(View.GONE);
                            holder.button.setVisibility(View.VISIBLE);
                            holder.button.setText(itemList.get(position).getTitle());
                        } else {
                            holder.title.setVisibility(View.VISIBLE);
                            holder.button.setVisibility(View.GONE);
                            holder.title.setText(itemList.get(position).getTitle());
                        }
                    } else {
                        hideView(holder.parent_layout);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Replaces every filter on the view with a single length limit.
     */
    private void setEditTextMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Replaces every filter on the view with one CustomRangeInputFilter for min to max.
     */
    private void setMaxMinDouble(EditText editText, double min, double max) {
        editText.setFilters(new InputFilter[]{new CustomRangeInputFilter(min, max)});
    }

    @Override
    public int getItemViewType(int position) {
        // Position tempItemList.size() is the slot after the last visible field and is the submit
        // row; it exists only when getItemCount counts it for an editable form. Other positions
        // are typed by the FIELD_TYPE of the mapped bean. An empty list gives the please-wait
        // type.
        if (null != tempItemList && tempItemList.size() != 0) {
            if (position == tempItemList.size()) {
                return SUBMIT_BUTTON_LAYOUT;
            } else if (itemList.get(tempItemList.get(position)).getFIELD_TYPE() == 101) {
                return AUTO_FILL_LAYOUT;
            } else if (itemList.get(tempItemList.get(position)).getFIELD_TYPE() == 102) {
                return EDIT_TEXT_LAYOUT;
            } else if (itemList.get(tempItemList.get(position)).getFIELD_TYPE() == 103) {
                return IMAGE_LAYOUT;
            } else if (itemList.get(tempItemList.get(position)).getFIELD_TYPE() == 104) {
                return RADIO_GROUP_LAYOUT;
            } else if (itemList.get(tempItemList.get(position)).getFIELD_TYPE() == 105) {
                return SPINNER_LAYOUT;
            } else if (itemList.get(tempItemList.get(position)).getFIELD_TYPE() == 106) {
                return TITLE_LAYOUT;
            } else {
                return NO_REC_LAYOUT;
            }
        } else {
            return NO_REC_LAYOUT;
        }
    }

    @Override
    public int getItemCount() {
        // An editable form gets one extra row for the submit and draft buttons. With no visible
        // fields, including the time before the first skip pass ends, a single please-wait row is
        // shown.
        if (null != tempItemList && tempItemList.size() != 0) {
            if (isEditable) {
                return tempItemList.size() + 1;
            } else {
                return tempItemList.size();
            }
        } else {
            return 1;
        }
    }

    public class NoRecHolder extends RecyclerView.ViewHolder {
        TextView no_rec_tv;

        NoRecHolder(View itemView) {
            super(itemView);
            no_rec_tv = itemView.findViewById(R.id.no_records_tv);
            // This row appears while the first skip pass is still running, so it shows a
            // please-wait message.
            no_rec_tv.setText(context.getString(R.string.please_wait));
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;
        CardView parent_layout;
        Button button;

        TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            button = itemView.findViewById(R.id.button);

            // The listener only looks up the field's key tag, and only when the form is editable
            // and the row is not at position 0. No action follows.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditable) {
                        int position = getAdapterPosition();
                        if (position > 0) {
                            String key_tag = itemList.get(tempItemList.get(position)).getKey_tag();
                            if (key_tag.equals("take_attendance")) {
                                // The attendance button currently has no action.
                            }
                        }
                    }
                }
            });
        }
    }

    public class SpinnerHolder extends RecyclerView.ViewHolder {
        TextView title, content, error_tv, info_tv, position;
        CardView parent_layout;

        SpinnerHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            position = itemView.findViewById(R.id.position);
            info_tv = itemView.findViewById(R.id.info_tv);
            error_tv = itemView.findViewById(R.id.error_tv);
            content = itemView.findViewById(R.id.content);
            parent_layout = itemView.findViewById(R.id.parent_layout);

            // Click handling is attached only if the form is editable when the holder is created.
            // Every callback rereads getAdapterPosition and maps it through tempItemList, because
            // the list may be rebuilt while a dialog is open.
            if (isEditable) {
                parent_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 666 opens a date picker through the activity's fragment manager,
                        // which needs context to be an AppCompatActivity. The view text is set at
                        // once, and the value is stored as content before the rebind.
                        if (getAdapterPosition() >= 0 && itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 666) {
                            AppUtils.setDateWithFutureDisablewithCallback(((AppCompatActivity) context).getSupportFragmentManager(), content, (enteredValue, extraValue) -> {
                                content.setText(enteredValue);
                                itemList.get(tempItemList.get(getAdapterPosition())).setContent(enteredValue);
                                notifyItemChanged(getAdapterPosition());
                            }, "");
                        } else if (getAdapterPosition() >= 0 && itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 777) {
                            // Type 777 opens a single selector. extra carries the chosen 1-based
                            // option number, which is parsed into the selection, and enteredValue
                            // carries the text stored as content.
                            AppUtils.showSingleSelector(context, itemList.get(tempItemList.get(getAdapterPosition())).getOptions_list(), new SimpleUtils() {
                                @Override
                                public void getSingleSelectorValue(String enteredValue, String extra, String value) {
                                    if (getAdapterPosition() >= 0) {
                                        itemList.get(tempItemList.get(getAdapterPosition())).setSelected_position(AppUtils.getInteger(extra));
                                        itemList.get(tempItemList.get(getAdapterPosition())).setContent(enteredValue);
                                        notifyItemChanged(getAdapterPosition());
                                        // For a skip-logic key, the pass reruns from the field
                                        // before this one so that fields depending on this choice
                                        // are recomputed.
                                        if (skipLogicIds.contains(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag())) {
                                            updateSkipLogic(tempItemList.get(getAdapterPosition()) - 1);
                                        }
                                    }
                                }

                                @Override
                                public void getMultiSelectorValue(List<String> list, StringBuilder builder, String s, StringBuilder builder1) {
                                }
                            }, "", content.getResources().getString(R.string.select));
                        } else if (getAdapterPosition() >= 0 && itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 7777) {
                            // Type 7777 opens a multi selector. Its content is the comma-separated
                            // list of chosen ids, which is parsed here so those ids start
                            // preselected.
                            String key_tag = itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag();
                            boolean showSkipLogicDialog;
                            // Only these two keys pass true as the selector's last argument.
                            switch (key_tag) {
                                case "school_teaching_being_conduct":
                                case "gov_official_visit_center": {
                                    showSkipLogicDialog = true;
                                    break;
                                }
                                default: {
                                    showSkipLogicDialog = false;
                                    break;
                                }
                            }
                            List<Integer> tempList = AppUtils.commaSeparatedToArrayListInteger(itemList.get(tempItemList.get(getAdapterPosition())).getContent());
                            AppUtils.showMultiSelector(context, itemList.get(tempItemList.get(getAdapterPosition())).getOptions_list(), tempList, (selectedIds, selectValues, idsWithComma) -> {
                                if (getAdapterPosition() >= 0) {
                                    // The chosen ids are stored back as a comma list, which is the
                                    // form prepareJson writes and the bind converts to text.
                                    itemList.get(tempItemList.get(getAdapterPosition())).setContent(AppUtils.arrayListTocommaSeparatedStringFromInteger(selectedIds));
                                    notifyItemChanged(getAdapterPosition());
                                    // gov_official_visit_center reruns the full pass. Any other
                                    // key applies the neighbour rule to the next field, index + 1,
                                    // and rebuilds the visible list immediately.
                                    if ("gov_official_visit_center".equals(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag())) {
                                        updateSkipLogic(tempItemList.get(getAdapterPosition()) - 1);
                                    } else {
                                        extraSkipLogic(tempItemList.get(getAdapterPosition()) + 1, true);
                                    }
                                }
                            }, "", content.getResources().getString(R.string.select), content, showSkipLogicDialog);
                        }
                    }
                });
            }
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        TextView title, error_tv, position;
        ImageView image;
        FloatingActionButton edit_image;
        CardView parent_layout;

        ImageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            position = itemView.findViewById(R.id.position);
            error_tv = itemView.findViewById(R.id.error_tv);
            image = itemView.findViewById(R.id.image);
            edit_image = itemView.findViewById(R.id.edit_image);
            parent_layout = itemView.findViewById(R.id.parent_layout);

            // Both branches enable the edit button, but the image itself is enabled only for an
            // editable form.
            if (isEditable) {
                edit_image.setEnabled(true);
                image.setEnabled(true);
            } else {
                edit_image.setEnabled(true);
            }
        }
    }

    public class EditTextHolder extends RecyclerView.ViewHolder {
        TextView title, error_tv, position;
        EditText content;
        CardView parent_layout;

        EditTextHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            error_tv = itemView.findViewById(R.id.error_tv);
            position = itemView.findViewById(R.id.position);
            content = itemView.findViewById(R.id.content);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            // Listeners are attached only for an editable form. Otherwise the field can take
            // neither focus nor clicks.
            if (isEditable) {
                content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The length or range filter set when the row was bound stays in force.
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the trimmed text in this row's mapped bean on every change,
                        // including the change setText causes during a bind. With showErrors on,
                        // an empty mandatory field shows the mandatory error. Non-empty text of
                        // type 111 shows or clears the phone error, and other types clear any
                        // error. Empty text in an optional field leaves the label as it was.
                        itemList.get(tempItemList.get(getAdapterPosition())).setContent(s.toString().trim());
                        if (showErrors && itemList.get(tempItemList.get(getAdapterPosition())).isMandatory() && !AppUtils.is_valid(itemList.get(tempItemList.get(getAdapterPosition())).getContent())) {
                            setError(error_tv, R.string.mandatory_filed);
                        } else if (s.toString().length() > 0) {
                            switch (itemList.get(tempItemList.get(getAdapterPosition())).getInput_type()) {
                                case 111: {
                                    if (isValidMobile(s.toString())) {
                                        removeError(error_tv);
                                    } else {
                                        setError(error_tv, R.string.invalid_phone_number);
                                    }
                                    break;
                                }
                                default: {
                                    removeError(error_tv);
                                    break;
                                }
                            }
                        }
                    }
                });

                content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // On Next, focus moves forward only if some view lies below. The return
                        // value reports the action as handled only when that focus move fails.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            View view = v.focusSearch(View.FOCUS_DOWN);
                            if (view != null) {
                                return !v.requestFocus(View.FOCUS_FORWARD);
                            }
                        }
                        return false;
                    }
                });

            } else {
                content.setFocusable(false);
                content.setClickable(false);
            }
        }
    }

    public class AutoFillHolder extends RecyclerView.ViewHolder {
        TextView title, content, position;
        CardView parent_layout;

        AutoFillHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            position = itemView.findViewById(R.id.position);
            content = itemView.findViewById(R.id.content);
            parent_layout = itemView.findViewById(R.id.parent_layout);
        }
    }

    private void removeError(TextView error) {
        error.setVisibility(View.GONE);
    }

    /**
     * Shows the label with the text of the given string resource; removeError hides it again.
     */
    private void setError(TextView error, int id) {
        error.setVisibility(View.VISIBLE);
        error.setText(context.getString(id));
    }

    // An empty number is accepted; otherwise at least 10 characters matching a phone pattern.
    private boolean isValidMobile(String phone2) {
        if (phone2.trim().length() == 0) {
            return true;
        }
        if (phone2.trim().length() > 0 && phone2.trim().length() < 10) {
            return false;
        }
        // The length tests use the trimmed text, but the pattern runs on the raw string. For
        // example, "12345" fails the length test and an empty string passes.
        return Patterns.PHONE.matcher(phone2).matches();
    }

    public class RadioHolder extends RecyclerView.ViewHolder {
        TextView title, error_tv, position;
        RadioGroup radioGroup;
        CardView parent_layout;

        RadioHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            position = itemView.findViewById(R.id.position);
            error_tv = itemView.findViewById(R.id.error_tv);
            radioGroup = itemView.findViewById(R.id.radio_group);
            parent_layout = itemView.findViewById(R.id.parent_layout);
        }
    }

    public class SubmitHolder extends RecyclerView.ViewHolder {
        Button draft_button, submit_button;

        SubmitHolder(View itemView) {
            super(itemView);
            draft_button = itemView.findViewById(R.id.draft_button);
            submit_button = itemView.findViewById(R.id.submit_button);
            // Submit turns on error display and runs the mandatory checks. Draft skips the
            // mandatory checks but still checks phone format.
            submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitTheForm();
                }
            });

            draft_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draftTheForm();
                }
            });
        }
    }

    private void submitTheForm() {
        // showErrors is turned on permanently before checking, so rebinds after a failed submit
        // show the error labels. A null result means the check stopped on a field and nothing is
        // sent.
        showErrors = true;
        JSONObject jsonObject = prepareJson(false);
        if (null != jsonObject) {
            submitFormCallback.onSubmitButtonClicked(jsonObject, "");
        }
    }

    public void draftTheForm() {
        // Leaves showErrors unchanged and skips the mandatory checks, but a visible phone field
        // holding an invalid number still stops the draft.
        JSONObject jsonObject = prepareJson(true);
        if (null != jsonObject) {
            submitFormCallback.onDraftButtonClicked(jsonObject, "");
        }
    }

    // Recomputes the visibility of every field from pos onwards using the skip logic of all fields.
    private void updateSkipLogic(final int pos) {
        // A cancelled AsyncTask does not run onPostExecute, so only the newest pass rebuilds the
        // list and hides the progress bar.
        if (bgTask != null && bgTask.getStatus() == AsyncTask.Status.RUNNING) {
            bgTask.cancel(true);
        }
        bgTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // For each field k from pos onward, the inner loop scans every field i for a
                // skip-logic map that hides k. The first match that hides k clears k's selection,
                // content and path and ends the scan for k.
                for (int k = pos; k < itemList.size(); k++) {
                    String key_tag = itemList.get(k).getKey_tag();
                    skipSearch:
                    for (int i = 0; i < itemList.size(); i++) {
                        // These special cases rewrite the skip-logic maps of neighbouring fields,
                        // based on the selection one or two places earlier. They rely on the
                        // fields' order in the list. They do not depend on i, so they are
                        // reapplied on every pass of the inner loop. Each installs a map built by
                        // DynamicBean.getHashMapWithArrayList from options 0 and 3 to
                        // dependentIds.
                        if (key_tag.equals("nandghar_open_time") && itemList.get(k - 1).getSelected_position() == 1) {
                            itemList.get(k + 1).setSkip_logic(null);
                            HashMap<Integer, String> key_values = new HashMap<>();
                            key_values.put(0, dependentIds);
                            key_values.put(3, dependentIds);
                            itemList.get(k).setSkip_logic(DynamicBean.getHashMapWithArrayList(key_values));
                        } else if (key_tag.equals("nandghar_center_open") && itemList.get(k - 2).getSelected_position() == 2) {
                            itemList.get(k - 1).setSkip_logic(null);
                            HashMap<Integer, String> key_values = new HashMap<>();
                            key_values.put(0, dependentIds);
                            key_values.put(3, dependentIds);
                            itemList.get(k).setSkip_logic(DynamicBean.getHashMapWithArrayList(key_values));
                        } else if (key_tag.equals("nandghar_center_open") && itemList.get(k - 2).getSelected_position() <= 0) {
                            HashMap<Integer, String> key_values = new HashMap<>();
                            key_values.put(0, dependentIds);
                            key_values.put(3, dependentIds);
                            itemList.get(k).setSkip_logic(DynamicBean.getHashMapWithArrayList(key_values));
                            itemList.get(k - 1).setSkip_logic(null);
                        }

                        // With a selection, only the tag list for that option can hide k. If k is
                        // not named there, k is set visible, but a later field i may still hide
                        // it. Example: if field i has the map {2: [tag of k]} and selection 2, k
                        // is hidden and cleared; with selection 1 the map has no entry for 1, so k
                        // is made visible.
                        if (itemList.get(i).getSkip_logic() != null && itemList.get(i).getSkip_logic().size() > 0 && itemList.get(i).getSelected_position() > 0) {
                            ArrayList<String> tempList = itemList.get(i).getSkip_logic().get(itemList.get(i).getSelected_position());
                            if (tempList != null && tempList.contains(key_tag)) {
                                itemList.get(k).setVisibility(false);
                                itemList.get(k).setSelected_position(0);
                                itemList.get(k).setContent("");
                                itemList.get(k).setPath("");
                                LogUtils.d("setVisibility==" + itemList.get(k).getKey_tag() + "/" + itemList.get(k).isVisibility());
                                break;
                            }
                            itemList.get(k).setVisibility(true);
                            LogUtils.d("setVisibility==" + itemList.get(k).getKey_tag() + "//" + itemList.get(k).isVisibility());
                        } else if (itemList.get(i).getSkip_logic() != null && itemList.get(i).getSkip_logic().size() > 0 && itemList.get(i).getSelected_position() <= 0) {
                            // With no selection, k is hidden if any option's list names it, so
                            // dependent fields stay hidden until a choice is made. In the example
                            // above, selection 0 hides k.
                            Iterator i1 = itemList.get(i).getSkip_logic().entrySet().iterator();
                            while (i1.hasNext()) {
                                Map.Entry pairs = (Map.Entry) i1.next();
                                int pos = (int) pairs.getKey();
                                ArrayList<String> tempList = itemList.get(i).getSkip_logic().get(pos);
                                if (tempList != null && tempList.contains(key_tag)) {
                                    itemList.get(k).setVisibility(false);
                                    itemList.get(k).setSelected_position(0);
                                    itemList.get(k).setContent("");
                                    itemList.get(k).setPath("");
                                    LogUtils.d("setVisibility==" + itemList.get(k).getKey_tag() + "///" + itemList.get(k).isVisibility());
                                    break skipSearch;
                                }
                            }
                        }
                    }
                    // After the scan, the neighbour rule may copy k's visibility to k - 1. It does
                    // not notify here, because onPostExecute rebuilds the list once at the end.
                    extraSkipLogic(k, false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread and turns the new visibility flags into tempItemList and
                // a full rebind.
                notifyChanges();
                progressBar.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // For these fields the preceding field is shown only when the field itself is visible.
    private void extraSkipLogic(int i, boolean doNotify) {
        // i must be at least 1, since the preceding field is read and changed. A multi-select in
        // the last field has no next field.
        String key_tag = i < itemList.size() ? itemList.get(i).getKey_tag() : "";
        // Every listed key applies the same rule: field i - 1 takes on field i's visibility. For
        // example, if prayer_session at index 8 is hidden, the field at index 7 is hidden too.
        switch (key_tag) {
            case "prayer_session":
            case "was_home_visits":
                if (itemList.get(i).isVisibility()) {
                    itemList.get(i - 1).setVisibility(true);
                } else {
                    itemList.get(i - 1).setVisibility(false);
                }
                break;
            case "status_water_purifier":
            case "gov_official_visit_center":
                if (itemList.get(i).isVisibility()) {
                    itemList.get(i - 1).setVisibility(true);
                } else {
                    itemList.get(i - 1).setVisibility(false);
                }
                break;
            case "no_of_boys_enroll":
            case "hygiene_kit_present_center":
                if (itemList.get(i).isVisibility()) {
                    itemList.get(i - 1).setVisibility(true);
                } else {
                    itemList.get(i - 1).setVisibility(false);
                }
                break;

            case "seperate_plates_for_each_child":
                if (itemList.get(i).isVisibility()) {
                    itemList.get(i - 1).setVisibility(true);
                } else {
                    itemList.get(i - 1).setVisibility(false);
                }
                break;
            case "ecosystem_take_place":
                if (itemList.get(i).isVisibility()) {
                    itemList.get(i - 1).setVisibility(true);
                } else {
                    itemList.get(i - 1).setVisibility(false);
                }
                break;
        }
        // Callers from the multi selector rebuild the list at once. The background pass passes
        // false and leaves the rebuild to onPostExecute.
        if (doNotify) {
            notifyChanges();
        }
    }

    private void notifyChanges() {
        // Collects the indices of visible beans and sorts them ascending, because a HashSet has no
        // order, so that adapter order matches form order. It then rebinds every row.
        Set<Integer> tempSet = new HashSet<>();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isVisibility()) {
                tempSet.add(i);
            }
        }
        tempItemList = new ArrayList<>(tempSet);
        Collections.sort(tempItemList);
        notifyDataSetChanged();
    }

    private JSONObject prepareJson(boolean isDraft) {
        // Starts from a fresh parse of mainJson and puts one entry per field under its key tag,
        // replacing any existing value for that key. Fields are checked in list order, and the
        // first failing field is scrolled to and ends the run with null. A field whose processing
        // throws is logged and left out, and later fields continue. If mainJson itself fails to
        // parse, the result is null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mainJson);
            for (int i = 0; i < itemList.size(); i++) {
                try {
                    // Auto-fill fields are written only when visible, and the bean's id is
                    // preferred over its content.
                    if (itemList.get(i).getFIELD_TYPE() == 101) {
                        DynamicBean bean = itemList.get(i);
                        if (bean.isVisibility()) {
                            if (AppUtils.is_valid(bean.getId())) {
                                jsonObject.put(bean.getKey_tag(), bean.getId());
                                LogUtils.d("FIELD_TYPE_AUTOFILL===1==" + bean.getKey_tag() + bean.getId());
                            } else {
                                jsonObject.put(bean.getKey_tag(), bean.getContent());
                                LogUtils.d("FIELD_TYPE_AUTOFILL===2==" + bean.getKey_tag() + bean.getContent());
                            }
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 102) {
                        DynamicBean bean = itemList.get(i);
                        if (bean.isVisibility()) {
                            // Drafts skip the mandatory check, but the phone check in the next
                            // branch applies to drafts too. Hidden text fields are written as
                            // empty strings.
                            if (!isDraft && bean.isMandatory() && !AppUtils.is_valid(bean.getContent())) {
                                scrollTo(i);
                                return null;
                            } else if (bean.getInput_type() == 111 && !isValidMobile(bean.getContent())) {
                                scrollTo(i);
                                return null;
                            } else {
                                jsonObject.put(bean.getKey_tag(), bean.getContent());
                            }
                        } else {
                            jsonObject.put(bean.getKey_tag(), "");
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 103) {
                        DynamicBean bean = itemList.get(i);
                        // Hidden images and drafts skip the check. The path is written whether or
                        // not the field is visible.
                        if (bean.isVisibility() && (!isDraft && bean.isMandatory() && !AppUtils.is_valid(bean.getPath()))) {
                            scrollTo(i);
                            return null;
                        } else {
                            jsonObject.put(bean.getKey_tag(), bean.getPath());
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 104) {
                        DynamicBean bean = itemList.get(i);
                        // Selections are written as 1-based strings, with "0" when nothing was
                        // chosen.
                        if (bean.isVisibility() && (!isDraft && bean.isMandatory() && bean.getSelected_position() <= 0)) {
                            scrollTo(i);
                            return null;
                        } else {
                            jsonObject.put(bean.getKey_tag(), String.valueOf(bean.getSelected_position()));
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 105) {
                        DynamicBean bean = itemList.get(i);
                        // 666 dates write their content or an empty string. 7777 multi-selects
                        // write their comma list of ids. Other spinners write the selected option
                        // number as a string.
                        if (bean.getInput_type() == 666) {
                            if (bean.isVisibility() && (!isDraft && bean.isMandatory() && !AppUtils.is_valid(bean.getContent()))) {
                                scrollTo(i);
                                return null;
                            } else {
                                jsonObject.put(bean.getKey_tag(), AppUtils.is_valid(bean.getContent()) ? bean.getContent() : "");
                            }
                        } else if (bean.getInput_type() == 7777) {
                            if (bean.isVisibility() && (!isDraft && bean.isMandatory() && !AppUtils.is_valid(bean.getContent()))) {
                                scrollTo(i);
                                return null;
                            } else {
                                jsonObject.put(bean.getKey_tag(), bean.getContent());
                            }
                        } else {
                            if (bean.isVisibility() && (!isDraft && bean.isMandatory() && bean.getSelected_position() <= 0)) {
                                scrollTo(i);
                                return null;
                            } else {
                                jsonObject.put(bean.getKey_tag(), String.valueOf(bean.getSelected_position()));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        return jsonObject;
    }

    private void scrollTo(int i) {
        // Converts the itemList index to its adapter position, then rebinds all rows so the error
        // labels enabled by showErrors appear.
        manager.scrollToPosition(tempItemList.indexOf(i));
        notifyDataSetChanged();
    }

    /**
     * Lets outside code set the content of the first field with the given key tag, then rebinds
     * that field's row at its adapter position.
     */
    public void updateView(String key_tag, String content) {
        for (int i = 0; i < itemList.size(); i++) {
            if (key_tag.equals(itemList.get(i).getKey_tag())) {
                itemList.get(i).setContent(content);
                notifyItemChanged(tempItemList.indexOf(i));
                break;
            }
        }
    }

    /**
     * Restores the full width and a wrap_content height after hideView collapsed the card to 0x0.
     */
    private void showView(View tv) {
        tv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(layoutParams);
    }

    private void hideView(View tv) {
        // Replaces the card's layout params with a 0x0 RecyclerView.LayoutParams so a hidden field
        // takes up no space.
        tv.setVisibility(View.GONE);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
        tv.setLayoutParams(layoutParams);
    }

    /**
     * Accepts an insertion only when every inserted character is a letter or digit. Returning ""
     * drops the whole insertion, while null keeps it unchanged.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
}

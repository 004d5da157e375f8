/*
 * Shows a form of DynamicBean fields as a RecyclerView list, turns the answers back into JSON, and
 * adds a trailing submit row when editing is allowed. The constructor starts a background
 * skip-logic pass. When that pass finishes, notifyChanges rebuilds tempItemList, the sorted
 * indexes of visible beans, and every adapter position goes through that list before itemList is
 * read. Row listeners write input straight into the beans, and answers to controlling questions
 * rerun updateSkipLogic, which can hide and clear other fields. submitTheForm and draftTheForm
 * both call prepareJson, which merges bean values into a copy of mainJson and returns null to stop
 * sending when a check fails.
 */
package selnolia.dhwani.com.selnolia1.add_group_center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codesasthra.support.DateTimeConverter;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.CustomRangeInputFilter;
import com.zenrilin.dynamicformlib_avadhesh.DynamicBean;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.zenrilin.dynamicformlib_avadhesh.SimpleUtils;
import com.zenrilin.dynamicformlib_avadhesh.SubmitForm;
import com.zenrilin.dynamicformlib_avadhesh.TimePickerFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selnolia.dhwani.com.selnolia1.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bean list it was given and changes those bean objects in place, so the caller's list
 * sees every edit, every skip-logic clear and every FIELD_TYPE change.
 */
public class AddCenterGroupDynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<DynamicBean> itemList;
    /**
     * Decides whether rows attach input listeners and whether the submit row is counted. The
     * constructor replaces the passed value using mainJson's upload_status.
     */
    private boolean isEditable;
    private LinearLayoutManager manager;
    /**
     * Base object for export: prepareJson parses a copy and overwrites the form's keys, and
     * updateView adds QR flags to it, so those flags reach every later export.
     */
    private String mainJson;
    private ProgressBar progressBar;
    private SubmitForm submitFormCallback;
    /**
     * Stays false until the first submit attempt. From then on, binds and the text watcher show
     * error labels on empty mandatory fields.
     */
    private boolean showErrors;
    /**
     * View type codes returned by getItemViewType. NO_REC_LAYOUT also covers unknown FIELD_TYPE
     * values, and SUBMIT_BUTTON_LAYOUT is used only for the extra position after the last visible
     * field.
     */
    private static final int NO_REC_LAYOUT = 0;
    private static final int AUTO_FILL_LAYOUT = 11;
    private static final int EDIT_TEXT_LAYOUT = 22;
    private static final int IMAGE_LAYOUT = 33;
    private static final int RADIO_GROUP_LAYOUT = 44;
    private static final int SPINNER_LAYOUT = 55;
    private static final int TITLE_LAYOUT = 77;
    private static final int SUBMIT_BUTTON_LAYOUT = 66;
    /**
     * Maps adapter positions to itemList indexes and holds only visible beans, in ascending order.
     * Example: visibilities true, false, true give [0, 2], so adapter position 1 binds bean 2. It
     * stays empty until the first skip-logic pass completes.
     */
    private List<Integer> tempItemList = new ArrayList<>();
    /**
     * The latest skip-logic task, kept so that a new pass can cancel one still running.
     */
    private AsyncTask<Void, Void, Void> bgTask;
    /**
     * Keys whose answer reruns the full skip-logic pass from a radio or single-select row; other
     * answers refresh only their own row.
     */
    private List<String> skipLogicIds = new ArrayList<>();
    /**
     * Used as the value for both option keys in the skip-logic maps that updateSkipLogic builds
     * for the nandghar fields.
     */
    String dependentIds = "";
    // Accepts letters and digits; a space anywhere in the input leaves it unchanged
    InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (Character.isSpaceChar(source.charAt(i))) {
                return null;
            }
            // Any character that is neither a letter nor a digit, reached before a space, rejects
            // the whole inserted span by returning an empty replacement.
            if (!Character.isLetterOrDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    };

    /**
     * Starts in a loading state: tempItemList is empty, so a single please-wait row shows until
     * the pass started below finishes and notifyChanges fills the list.
     */
    public AddCenterGroupDynamicListAdapter(Context context, LinearLayoutManager manager, List<DynamicBean> itemList, boolean isEditable, SubmitForm submitFormCallback, String mainJson, ProgressBar progressBar, String json) {
        this.context = context;
        this.itemList = itemList;
        this.isEditable = isEditable;
        this.manager = manager;
        this.mainJson = mainJson;
        this.progressBar = progressBar;
        this.submitFormCallback = submitFormCallback;
        showErrors = false;
        // This is the only key registered, so among radio and single-select answers only
        // marital_status triggers a full pass.
        skipLogicIds.add("marital_status");
        // An upload_status of "1" makes the form read-only. Any other value, including a missing
        // key (optString gives an empty string), makes it editable whatever the caller passed. If
        // mainJson fails to parse, the passed flag stays.
        try {
            JSONObject jsonObject = new JSONObject(mainJson);
            if (jsonObject.optString("upload_status").equals("1")) {
                this.isEditable = false;
            } else {
                this.isEditable = true;
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        // Evaluated from the first bean, so every bean's visibility is settled before any field
        // row appears.
        updateSkipLogic(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout. Any other code, including NO_REC_LAYOUT, falls
        // back to the placeholder row.
        if (viewType == AUTO_FILL_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_fill_dynamic_layout, parent, false);
            return new AutoFillHolder(view);
        } else if (viewType == EDIT_TEXT_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_dynamic_layout, parent, false);
            return new EditTextHolder(view);
        } else if (viewType == IMAGE_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_dynamic_layout, parent, false);
            return new ImageHolder(view);
        } else if (viewType == SUBMIT_BUTTON_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.submit_draft_dynamic_layout, parent, false);
            return new SubmitHolder(view);
        } else if (viewType == RADIO_GROUP_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_dynamic_layout, parent, false);
            return new RadioHolder(view);
        } else if (viewType == SPINNER_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dynamic_layout, parent, false);
            return new SpinnerHolder(view);
        } else if (viewType == TITLE_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_dynamic_layout, parent, false);
            return new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_rec_layout, parent, false);
            return new NoRecHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Maps the adapter position to a bean index before anything else. Any exception thrown
        // while binding is caught at the end and logged, so one failing row does not stop the
        // list.
        try {
            final int temPFieldPosition = tempItemList.get(position);
            int type = holder.getItemViewType();
            if (type == AUTO_FILL_LAYOUT) {
                AutoFillHolder autoFillHolder = (AutoFillHolder) holder;
                // Shows the bean index plus one, not the adapter position; the holder constructors
                // hide this view anyway.
                autoFillHolder.position.setText(String.valueOf(temPFieldPosition + 1));
                if (itemList.get(temPFieldPosition).isVisibility()) {
                    showView(autoFillHolder.parent_layout);
                    if (itemList.get(temPFieldPosition).isMandatory()) {
                        // The mandatory title goes through Html.fromHtml, so markup in the title
                        // and in the appended mandatory_star string is rendered.
                        autoFillHolder.title.setText(Html.fromHtml(itemList.get(temPFieldPosition).getTitle() + context.getString(R.string.mandatory_star)));
                    } else {
                        autoFillHolder.title.setText(itemList.get(temPFieldPosition).getTitle());
                    }
                    autoFillHolder.content.setText(itemList.get(temPFieldPosition).getContent());
                } else {
                    hideView(autoFillHolder.parent_layout);
                }
            } else if (type == EDIT_TEXT_LAYOUT) {
                EditTextHolder editTextHolder = (EditTextHolder) holder;
                editTextHolder.position.setText(String.valueOf(temPFieldPosition + 1));
                if (itemList.get(temPFieldPosition).isVisibility()) {
                    String content = itemList.get(temPFieldPosition).getContent();
                    showView(editTextHolder.parent_layout);
                    // Each case installs a single filter, replacing any filter a recycled holder
                    // still carried. Types 222 to 555 later get the letters filter from the text
                    // watcher.
                    switch (itemList.get(temPFieldPosition).getInput_type()) {
                        case 1011:
                            editTextHolder.content.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // A positive max makes the field a 0 to max range; for example, max
                            // 150 gives the hint suffix "(0 - 150)". Otherwise the field is only
                            // capped at 12 characters.
                            if (itemList.get(temPFieldPosition).getMax() > 0) {
                                setMaxMinDouble(editTextHolder.content, 0, (itemList.get(temPFieldPosition).getMax()));
                                editTextHolder.content.setHint(context.getString(R.string.number)+" (0 - " + itemList.get(temPFieldPosition).getMax()+")");

                            } else {
                                editTextHolder.content.setHint(context.getString(R.string.number));
                                setEditTextMaxLength(editTextHolder.content, 12);
                            }
                            break;
                        // Types 999 and 1010 share a fixed decimal range of 0.0 to 200.0.
                        // setRawInputType switches the keyboard to decimal digits without touching
                        // the other text view state.
                        case 999:
                        case 1010:
                            editTextHolder.content.setHint(context.getString(R.string.decimal_number)+" (0.0 - 200.00)");
                            editTextHolder.content.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            setMaxMinDouble(editTextHolder.content, 0.0, (200.0));

                            break;
                        // Phone fields are capped at 10 characters, which is also the minimum
                        // length isValidMobile accepts for a non-empty number.
                        case 111:
                            editTextHolder.content.setHint(context.getString(R.string.phone_number));
                            editTextHolder.content.setInputType(InputType.TYPE_CLASS_NUMBER);
                            setEditTextMaxLength(editTextHolder.content, 10);
                            break;
                        case 222:
                            editTextHolder.content.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            setEditTextMaxLength(editTextHolder.content, 50);
                            break;
                        case 333:
                            editTextHolder.content.setHint(context.getString(R.string.text));
                            editTextHolder.content.setInputType(InputType.TYPE_CLASS_TEXT);
                            setEditTextMaxLength(editTextHolder.content, 50);
                            break;
                        case 444:
                            editTextHolder.content.setHint(context.getString(R.string.text));
                            editTextHolder.content.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            setEditTextMaxLength(editTextHolder.content, 300);
                            break;
                        // A positive max caps the length and builds the hint from text_max, the
                        // number and chars. Without it, the two voter id keys get 12 characters
                        // and every other key gets 200.
                        case 555:
                            editTextHolder.content.setHint(context.getString(R.string.text));
                            editTextHolder.content.setInputType(InputType.TYPE_CLASS_TEXT);
                            if (itemList.get(temPFieldPosition).getMax() > 0) {
                                setEditTextMaxLength(editTextHolder.content, itemList.get(temPFieldPosition).getMax());
                                editTextHolder.content.setHint(context.getString(R.string.text_max) + itemList.get(temPFieldPosition).getMax() + context.getString(R.string.chars));
                            } else {
                                if (itemList.get(temPFieldPosition).getKey_tag().equals("voterid") || itemList.get(temPFieldPosition).getKey_tag().equals("voterid_m")) {
                                    setEditTextMaxLength(editTextHolder.content, 12);
                                } else {
                                    setEditTextMaxLength(editTextHolder.content, 200);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (itemList.get(temPFieldPosition).isMandatory()) {
                        editTextHolder.title.setText(Html.fromHtml(itemList.get(temPFieldPosition).getTitle() + context.getString(R.string.mandatory_star)));
                    } else {
                        editTextHolder.title.setText(itemList.get(temPFieldPosition).getTitle());
                    }
                    // The text is set after the filters, so it passes through them. In editable
                    // mode it also fires the holder's watcher, which stores the trimmed text back
                    // on the bean.
                    editTextHolder.content.setText(content);
                    // A hint stored on the bean overrides the type-specific hint set above.
                    if (AppUtils.is_valid(itemList.get(temPFieldPosition).getHint())) {
                        editTextHolder.content.setHint(itemList.get(temPFieldPosition).getHint());
                    }
                    // number_of_group accepts only the characters 1 to 5. Setting a key listener
                    // also resets the field's input type to match that listener.
                    if (itemList.get(temPFieldPosition).getKey_tag().equals("number_of_group")) {
                        editTextHolder.content.setKeyListener(DigitsKeyListener.getInstance("12345"));
                    }
                } else {
                    hideView(editTextHolder.parent_layout);

                }
                LogUtils.d("DynamicViewOnCheckedChangeEDIT_TEXT_LAYOUT==" + itemList.get(temPFieldPosition).getKey_tag() + "/" + itemList.get(temPFieldPosition).isVisibility());
            } else if (type == IMAGE_LAYOUT) {
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.position.setText(String.valueOf(temPFieldPosition + 1));
                if (itemList.get(temPFieldPosition).isVisibility()) {
                    showView(imageHolder.parent_layout);

                    if (itemList.get(temPFieldPosition).isMandatory()) {
                        imageHolder.title.setText(Html.fromHtml(itemList.get(temPFieldPosition).getTitle() + context.getString(R.string.mandatory_star)));
                    } else {
                        imageHolder.title.setText(itemList.get(temPFieldPosition).getTitle());
                    }
                    // The image error label appears only after a submit attempt, and only for a
                    // mandatory image with no valid stored path.
                    if (showErrors && itemList.get(temPFieldPosition).isMandatory() && !AppUtils.is_valid(String.valueOf(itemList.get(temPFieldPosition).getPath()))) {
                        imageHolder.error_tv.setVisibility(View.VISIBLE);
                    } else {
                        imageHolder.error_tv.setVisibility(View.GONE);
                    }
                } else {
                    hideView(imageHolder.parent_layout);

                }
            } else if (type == RADIO_GROUP_LAYOUT) {
                RadioHolder radioHolder = (RadioHolder) holder;
                radioHolder.position.setText(String.valueOf(temPFieldPosition + 1));
                if (itemList.get(temPFieldPosition).isVisibility()) {
                    showView(radioHolder.parent_layout);

                    if (itemList.get(temPFieldPosition).isMandatory()) {
                        radioHolder.title.setText(Html.fromHtml(itemList.get(temPFieldPosition).getTitle() + context.getString(R.string.mandatory_star)));
                    } else {
                        radioHolder.title.setText(itemList.get(temPFieldPosition).getTitle());
                    }
                    // Options are rebuilt on every bind because holders are recycled across
                    // questions. Button ids are one-based to match selected_position, where 0
                    // means nothing chosen: the third option gets id 3 and is checked when
                    // selected_position is 3.
                    final int selectedPosition = itemList.get(temPFieldPosition).getSelected_position();
                    radioHolder.radioGroup.removeAllViews();
                    for (int i = 0; i < itemList.get(temPFieldPosition).getOptions_list().size(); i++) {
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setId(i + 1);
                        if (selectedPosition == i + 1) {
                            radioButton.setChecked(true);
                        }
                        radioButton.setText(itemList.get(temPFieldPosition).getOptions_list().get(i));

                        if (isEditable) {
                            // Click listeners are attached only in editable mode; read-only forms
                            // disable each button instead.
                            radioButton.setOnClickListener(view -> {
                                LogUtils.d("setOnCheckedChangeListener==" + itemList.get(temPFieldPosition).getKey_tag() + "/" + itemList.get(temPFieldPosition).getSelected_position() + "/" + radioButton.getId());
                                // The answer is stored before the refresh, so the rebind or the
                                // skip-logic pass reads the new value.
                                itemList.get(temPFieldPosition).setSelected_position(radioButton.getId());

                                radioHolder.error_tv.setVisibility(View.GONE);
                                // A key in skipLogicIds reruns the pass starting one bean before
                                // this question, and notifyChanges then rebinds every row. Other
                                // keys rebind only this row through its current adapter position.
                                if (skipLogicIds.contains(itemList.get(temPFieldPosition).getKey_tag())) {
                                    updateSkipLogic(temPFieldPosition - 1);
                                } else {
                                    notifyItemChanged(tempItemList.indexOf(temPFieldPosition));
                                }
                            });

                        }
                        if (!isEditable) {
                            radioButton.setEnabled(false);
                        }
                        radioHolder.radioGroup.addView(radioButton);
                    }
                    // After a submit attempt, a mandatory question whose selected_position is 0 or
                    // less shows the error label.
                    if (showErrors && itemList.get(temPFieldPosition).isMandatory() && itemList.get(temPFieldPosition).getSelected_position() <= 0) {
                        radioHolder.error_tv.setVisibility(View.VISIBLE);
                    } else {
                        radioHolder.error_tv.setVisibility(View.GONE);
                    }

                } else {
                    hideView(radioHolder.parent_layout);

                }
            } else if (type == SPINNER_LAYOUT) {
                SpinnerHolder spinnerHolder = (SpinnerHolder) holder;
                spinnerHolder.position.setText(String.valueOf(temPFieldPosition + 1));
                if (itemList.get(temPFieldPosition).isVisibility()) {
                    showView(spinnerHolder.parent_layout);

                    // The display text is chosen in this order: a multi-select id list turned into
                    // option titles, then stored content, then the option at selected_position
                    // minus one. Example: selected_position 2 shows options_list item 1. With none
                    // of these the row is blank.
                    if (AppUtils.is_valid(itemList.get(temPFieldPosition).getContent()) && itemList.get(temPFieldPosition).getInput_type() == 7777) {
                        spinnerHolder.content.setText(AppUtils.getStringFormIds(itemList.get(temPFieldPosition).getContent(), itemList.get(temPFieldPosition).getOptions_list()));
                    } else if (AppUtils.is_valid(itemList.get(temPFieldPosition).getContent())) {
                        spinnerHolder.content.setText(itemList.get(temPFieldPosition).getContent());
                    } else {
                        if (AppUtils.is_valid(String.valueOf(itemList.get(temPFieldPosition).getSelected_position())) && itemList.get(temPFieldPosition).getSelected_position() > 0 && itemList.get(temPFieldPosition).getOptions_list() != null) {
                            spinnerHolder.content.setText(itemList.get(temPFieldPosition).getOptions_list().get(itemList.get(temPFieldPosition).getSelected_position() - 1));
                        } else {
                            spinnerHolder.content.setText("");
                        }
                    }
                    if (itemList.get(temPFieldPosition).isMandatory()) {
                        spinnerHolder.title.setText(Html.fromHtml(itemList.get(temPFieldPosition).getTitle() + context.getString(R.string.mandatory_star)));
                    } else {
                        spinnerHolder.title.setText(itemList.get(temPFieldPosition).getTitle());
                    }
                    // The input type picks the trailing icon and hint: 666 gets a calendar, 1012 a
                    // clock, and anything else a drop-down arrow.
                    Drawable img = null;
                    if (itemList.get(temPFieldPosition).getInput_type() == 666) {
                        img = context.getResources().getDrawable(R.drawable.ic_calendar);
                        spinnerHolder.content.setHint(context.getResources().getString(R.string.select_date));
                    } else if (itemList.get(temPFieldPosition).getInput_type() == 1012) {
                        img = context.getResources().getDrawable(R.drawable.ic_alarm_clock);
                        spinnerHolder.content.setHint(context.getResources().getString(R.string.select_time));
                    } else {
                        img = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                        spinnerHolder.content.setHint(context.getResources().getString(R.string.select));
                    }
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to a 24dp square first.
                    img.setBounds(0, 0, AppUtils.dpToPx(24), AppUtils.dpToPx(24));
                    spinnerHolder.content.setCompoundDrawables(null, null, img, null);
                    if (AppUtils.is_valid(itemList.get(temPFieldPosition).getInfo())) {
                        spinnerHolder.info_tv.setVisibility(View.VISIBLE);
                        spinnerHolder.info_tv.setText(itemList.get(temPFieldPosition).getInfo());
                    } else {
                        spinnerHolder.info_tv.setVisibility(View.GONE);
                    }
                    // The error check reads the displayed text, so a spinner counts as filled
                    // whenever the display logic above produced any text.
                    if (showErrors && itemList.get(temPFieldPosition).isMandatory() && !AppUtils.is_valid(spinnerHolder.content.getText().toString())) {
                        spinnerHolder.error_tv.setVisibility(View.VISIBLE);
                    } else {
                        spinnerHolder.error_tv.setVisibility(View.GONE);
                    }
                } else {
                    hideView(spinnerHolder.parent_layout);

                }
            } else if (type == TITLE_LAYOUT) {
                TitleHolder titleHolder = (TitleHolder) holder;
                if (itemList.get(temPFieldPosition).isVisibility()) {
                    showView(titleHolder.parent_layout);
                    // A take_attendance title row shows a button carrying the title text instead
                    // of the plain heading.
                    if (itemList.get(temPFieldPosition).getKey_tag().equals("take_attendance")) {
                        titleHolder.title.setVisibility(View.GONE);
                        titleHolder.button.setVisibility(View.VISIBLE);
                        titleHolder.button.setText(itemList.get(temPFieldPosition).getTitle());
                    } else {
                        titleHolder.title.setVisibility(View.VISIBLE);
                        titleHolder.button.setVisibility(View.GONE);
                        titleHolder.title.setText(itemList.get(temPFieldPosition).getTitle());
                    }
                } else {
                    hideView(titleHolder.parent_layout);
                }
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the size of tempItemList is the trailing submit row, which
        // getItemCount offers only in editable mode. FIELD_TYPE 101 to 106 map to auto-fill, edit
        // text, image, radio, spinner and title rows.
        if (tempItemList != null && tempItemList.size() != 0) {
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
        // An empty map still gives one row, the please-wait placeholder, so the list is not blank
        // while the first pass runs.
        if (tempItemList == null || tempItemList.size() == 0) {
            return 1;
        } else {
            if (isEditable) {
                return tempItemList.size() + 1;
            } else {
                return tempItemList.size();
            }
        }
    }

    /**
     * Sets the content of the first bean whose key matches, then refreshes its row. For the listed
     * personal-detail keys, non-empty data switches the bean to FIELD_TYPE 101, a read-only
     * auto-fill row that prepareJson exports from its id or content. Keys not listed only get
     * their content set.
     */
    public void updateView(String key, String data) {
        for (int i = 0; i < itemList.size(); i++) {
            if (key.equals(itemList.get(i).getKey_tag())) {
                itemList.get(i).setContent(data);
                switch (key) {
                    case "fname":
                    case "lname":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    case "city":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    case "husband_name":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    case "husband_dob":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    // Both KYC keys become auto-fill rows even when the data is empty.
                    // kyc_aadhar_m records QR_scanned_husband in mainJson, and kyc_aadhar records
                    // QR_scanned.
                    case "kyc_aadhar_m":
                        itemList.get(i).setFIELD_TYPE(101);
                        try {
                            JSONObject jsonObject = new JSONObject(mainJson);
                            jsonObject.put("QR_scanned_husband", true);
                            mainJson = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "kyc_aadhar":
                        itemList.get(i).setFIELD_TYPE(101);
                        try {
                            JSONObject jsonObject = new JSONObject(mainJson);
                            jsonObject.put("QR_scanned", true);
                            mainJson = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "address1":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    case "village":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    case "dob":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    case "address2":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                    case "pincode":
                        if (AppUtils.is_valid(data)) {
                            itemList.get(i).setFIELD_TYPE(101);
                        }
                        break;
                }
                // The bean index goes through tempItemList to find the row. The loop stops after
                // the first match, so any later bean with the same key is left alone.
                notifyItemChanged(tempItemList.indexOf(i));
                break;
            }
        }
    }

    /**
     * showErrors is raised before validation, so the rebind that scrollTo triggers on failure
     * already shows the error labels. A null result means a check failed, and then the callback is
     * skipped.
     */
    private void submitTheForm() {
        showErrors = true;
        JSONObject jsonObject = prepareJson(false);
        if (jsonObject != null) {
            submitFormCallback.onSubmitButtonClicked(jsonObject, "");
        }
    }

    /**
     * Drafts skip the mandatory checks through prepareJson(true), but a non-empty, invalid phone
     * number still blocks them.
     */
    public void draftTheForm() {
        JSONObject jsonObject = prepareJson(true);
        if (jsonObject != null) {
            submitFormCallback.onDraftButtonClicked(jsonObject, "");
        }
    }

    /**
     * Recomputes the visibility of every bean from position to the end against all beans'
     * skip-logic maps on a pool thread, then rebuilds the visible list on the main thread. A pass
     * still running is cancelled first. A cancelled AsyncTask does not get onPostExecute, so only
     * the newest pass refreshes rows and hides the progress bar.
     */
    private void updateSkipLogic(final int position) {
        if (bgTask != null) {
            if (bgTask.getStatus() == AsyncTask.Status.RUNNING) {
                bgTask.cancel(true);
            }
        }
        bgTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... v) {
                // The outer loop walks the beans being evaluated. The inner loop checks every
                // bean, earlier ones included, as a possible controller of bean i.
                for (int i = position; i < itemList.size(); i++) {
                    String key = itemList.get(i).getKey_tag();
                    skipLogicLoop:
                    for (int j = 0; j < itemList.size(); j++) {
                        // Three nandghar rules rewrite skip-logic maps from neighbouring answers
                        // before the check below. If the bean before nandghar_open_time has option
                        // 1, the next bean's map is cleared and this bean gets a new map keyed 0
                        // and 3. For nandghar_center_open, option 2 or no answer two beans back
                        // clears the previous bean's map and gives this bean the same new map.
                        if (key.equals("nandghar_open_time") && itemList.get(i - 1).getSelected_position() == 1) {
                            itemList.get(i + 1).setSkip_logic(null);
                            HashMap<Integer, String> hashMap = new HashMap<>();
                            hashMap.put(0, dependentIds);
                            hashMap.put(3, dependentIds);
                            itemList.get(i).setSkip_logic(DynamicBean.getHashMapWithArrayList(hashMap));
                        } else if (key.equals("nandghar_center_open") && itemList.get(i - 2).getSelected_position() == 2) {
                            itemList.get(i - 1).setSkip_logic(null);
                            HashMap<Integer, String> hashMap = new HashMap<>();
                            hashMap.put(0, dependentIds);
                            hashMap.put(3, dependentIds);
                            itemList.get(i).setSkip_logic(DynamicBean.getHashMapWithArrayList(hashMap));
                        } else if (key.equals("nandghar_center_open") && itemList.get(i - 2).getSelected_position() <= 0) {
                            HashMap<Integer, String> hashMap = new HashMap<>();
                            hashMap.put(0, dependentIds);
                            hashMap.put(3, dependentIds);
                            itemList.get(i).setSkip_logic(DynamicBean.getHashMapWithArrayList(hashMap));
                            itemList.get(i-1).setSkip_logic(null);

                        }
                        // An answered controller hides bean i when the key list for its answer
                        // names it. Example: a map {2: [husband_name]} with option 2 chosen hides
                        // husband_name and clears its selection, content and path, so the old
                        // answers are not exported.
                        if (itemList.get(j).getSkip_logic() != null && itemList.get(j).getSkip_logic().size() > 0 && itemList.get(j).getSelected_position() > 0) {
                            DynamicBean dynamicBean = itemList.get(j);
                            ArrayList<String> list = itemList.get(j).getSkip_logic().get(dynamicBean.getSelected_position());
                            if (list != null && list.contains(key)) {
                                itemList.get(i).setVisibility(false);
                                itemList.get(i).setSelected_position(0);
                                itemList.get(i).setContent("");
                                itemList.get(i).setPath("");
                                LogUtils.d("setVisibility==" + itemList.get(i).getKey_tag() + "/" + itemList.get(i).isVisibility());
                                break;
                            } else {
                                // A controller whose answer does not list this key marks it
                                // visible, but a later controller can still hide it. The first
                                // hiding controller ends the inner loop, so hiding wins.
                                itemList.get(i).setVisibility(true);
                                LogUtils.d("setVisibility==" + itemList.get(i).getKey_tag() + "//" + itemList.get(i).isVisibility());
                            }
                        } else if (itemList.get(j).getSkip_logic() != null && itemList.get(j).getSkip_logic().size() > 0 && itemList.get(j).getSelected_position() <= 0) {
                            for (int k : itemList.get(j).getSkip_logic().keySet()) {
                                ArrayList<String> list = itemList.get(j).getSkip_logic().get(k);
                                if (list != null && list.contains(key)) {
                                    itemList.get(i).setVisibility(false);
                                    itemList.get(i).setSelected_position(0);
                                    itemList.get(i).setContent("");
                                    itemList.get(i).setPath("");
                                    LogUtils.d("setVisibility==" + itemList.get(i).getKey_tag() + "///" + itemList.get(i).isVisibility());
                                    // The labelled break leaves the option loop and the controller
                                    // loop together.
                                    break skipLogicLoop;
                                }
                            }
                        }
                    }
                    // Runs with refresh off, so the rows are rebuilt only once, in onPostExecute.
                    extraSkipLogic(i, false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread, so tempItemList is rebuilt and rows are rebound only
                // after every bean's visibility in this pass is final.
                notifyChanges();
                progressBar.setVisibility(View.GONE);
            }
        };
        // Runs on the shared pool instead of the default serial executor, so a new pass does not
        // wait in line behind an earlier one.
        bgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies one bean's visibility onto a neighbour: when the bean at position is husband_name,
     * the bean just before it takes the same visibility. With refresh true it also rebuilds the
     * visible list at once; updateSkipLogic passes false and refreshes after its loop.
     */
    private void extraSkipLogic(int position, boolean refresh) {
        // A multi-select in the last field has no next field to check.
        switch (position < itemList.size() ? itemList.get(position).getKey_tag() : "") {
            case "husband_name":
                if (itemList.get(position).isVisibility()) {
                    itemList.get(position - 1).setVisibility(true);
                } else {
                    itemList.get(position - 1).setVisibility(false);
                }
                break;

        }
        if (refresh) {
            notifyChanges();
        }
    }

    /**
     * Collects every visible bean index. The HashSet has no order, so the list is sorted to keep
     * rows in form order; for example, visible beans 4, 1 and 7 become [1, 4, 7].
     * notifyDataSetChanged then rebinds everything, since positions may have shifted.
     */
    private void notifyChanges() {
        Set<Integer> uniqueValues = new HashSet<>();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isVisibility()) {
                uniqueValues.add(i);
            }
        }
        tempItemList = new ArrayList<>(uniqueValues);
        Collections.sort(tempItemList);
        notifyDataSetChanged();
    }

    /**
     * Returns a copy of mainJson with one key per bean, or null when a check fails or mainJson
     * cannot be parsed. On the first failing field it scrolls there and returns at once, so later
     * fields are not checked. A field that throws while being written is logged and skipped, and
     * the remaining fields are still processed.
     */
    private JSONObject prepareJson(boolean isDraft) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mainJson);
            for (int i = 0; i < itemList.size(); i++) {
                try {
                    // Auto-fill beans are written only when visible, and their id is preferred
                    // over the displayed content.
                    if (itemList.get(i).getFIELD_TYPE() == 101) {
                        DynamicBean dynamicBean = itemList.get(i);
                        if (dynamicBean.isVisibility()) {
                            if (AppUtils.is_valid(dynamicBean.getId())) {
                                jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getId());
                                LogUtils.d("FIELD_TYPE_AUTOFILL===1==" + dynamicBean.getKey_tag() + dynamicBean.getId());
                            } else {
                                jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getContent());
                                LogUtils.d("FIELD_TYPE_AUTOFILL===2==" + dynamicBean.getKey_tag() + dynamicBean.getContent());
                            }
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 102) {
                        DynamicBean dynamicBean = itemList.get(i);
                        if (dynamicBean.isVisibility()) {
                            // Hidden text fields are exported as empty strings. A visible
                            // mandatory field must be non-empty unless this is a draft. Phone
                            // fields go through isValidMobile in drafts too, so an empty optional
                            // phone passes but a nine-digit one fails.
                            if (!isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            } else if (dynamicBean.getInput_type() == 111) {
                                if (!isValidMobile(dynamicBean.getContent())) {
                                    scrollTo(i);
                                    return null;
                                }
                            }
                            jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getContent());
                        } else {
                            jsonObject.put(dynamicBean.getKey_tag(), "");
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 103) {
                        DynamicBean dynamicBean = itemList.get(i);
                        // Image, radio and spinner beans are written even when hidden; visibility
                        // only decides whether the mandatory check applies.
                        if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getPath())) {
                            scrollTo(i);
                            return null;
                        } else {
                            jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getPath());
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 104) {
                        // Radio answers are exported as the one-based position text, which is "0"
                        // when unanswered.
                        DynamicBean dynamicBean = itemList.get(i);
                        if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && dynamicBean.getSelected_position() <= 0) {
                            scrollTo(i);
                            return null;
                        } else {
                            jsonObject.put(dynamicBean.getKey_tag(), String.valueOf(dynamicBean.getSelected_position()));
                        }
                    } else if (itemList.get(i).getFIELD_TYPE() == 105) {
                        DynamicBean dynamicBean = itemList.get(i);
                        if (dynamicBean.getInput_type() == 666) {
                            if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            } else {
                                String date = "";
                                if (AppUtils.is_valid(dynamicBean.getContent())) {
                                    // Dates stored in display form are reformatted by
                                    // DateTimeConverter to yyyy-MM-dd. An empty date is sent as an
                                    // empty string.
                                    date = new DateTimeConverter.Builder().setOutputFormat("yyyy-MM-dd").setDateString(dynamicBean.getContent()).create();
                                }
                                jsonObject.put(dynamicBean.getKey_tag(), date);
                            }
                        } else if (dynamicBean.getInput_type() == 1012) {
                            if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            } else {
                                jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getContent());
                            }
                        } else if (dynamicBean.getInput_type() == 7777) {
                            // Multi-select values are exported as the stored comma-separated
                            // position list, unchanged.
                            if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            } else {
                                jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getContent());
                            }
                        } else {
                            // Other spinners, such as single selectors, are validated and exported
                            // by selected_position rather than by content.
                            if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && dynamicBean.getSelected_position() <= 0) {
                                scrollTo(i);
                                return null;
                            } else {
                                jsonObject.put(dynamicBean.getKey_tag(), String.valueOf(dynamicBean.getSelected_position()));
                            }
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.e(Log.getStackTraceString(ex));
                }
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        return jsonObject;
    }

    /**
     * Placeholder row shown while tempItemList is empty or for an unknown field type; its text is
     * always please_wait.
     */
    public class NoRecHolder extends RecyclerView.ViewHolder {
        TextView no_rec_tv;

        NoRecHolder(View itemView) {
            super(itemView);
            no_rec_tv = itemView.findViewById(R.id.no_records_tv);
            no_rec_tv.setText(context.getString(R.string.please_wait));
        }
    }

    /**
     * Read-only row with no listeners, so its content changes only through updateView and a
     * rebind.
     */
    public class AutoFillHolder extends RecyclerView.ViewHolder {
        TextView title, position, content;
        CardView parent_layout;

        AutoFillHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            position = itemView.findViewById(R.id.position);
            content = itemView.findViewById(R.id.content);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            position.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are attached once here, not in bind, and only when the form is editable. On each
     * callback they find their bean through getAdapterPosition and tempItemList, so they follow
     * the holder as it is recycled.
     */
    public class EditTextHolder extends RecyclerView.ViewHolder {
        TextView title, position, error_tv;
        EditText content;
        CardView parent_layout;

        EditTextHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            error_tv = itemView.findViewById(R.id.error_tv);
            position = itemView.findViewById(R.id.position);
            content = itemView.findViewById(R.id.content);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            position.setVisibility(View.GONE);
            if (isEditable) {
                content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Looks up the bean on every change, because this watcher stays on the
                        // holder across bindings.
                        int actualPosition = tempItemList.get(getAdapterPosition());
                        int inputType = itemList.get(actualPosition).getInput_type();
                        // From the first edit on, text fields (other than pincode) take the
                        // letters-and-spaces filter in front of the length cap set during bind,
                        // which is the last filter once bind has set it. Phone and number fields
                        // keep theirs.
                        if (!itemList.get(actualPosition).getKey_tag().equals("pincode") && (inputType == 222 || inputType == 333 || inputType == 444 || inputType == 555)) {
                            InputFilter[] bound = content.getFilters();
                            content.setFilters(bound.length == 0 ? new InputFilter[]{getEditTextFilter()}
                                    : new InputFilter[]{getEditTextFilter(), bound[bound.length - 1]});
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the trimmed text on every change, including changes made by
                        // setText during bind, so the bean matches the field.
                        itemList.get(tempItemList.get(getAdapterPosition())).setContent(s.toString().trim());
                        // After a submit attempt, an empty mandatory field shows the mandatory
                        // label. Non-empty phone text shows or clears the phone error. An empty
                        // optional field leaves the label as it was.
                        if (showErrors && itemList.get(tempItemList.get(getAdapterPosition())).isMandatory() && !AppUtils.is_valid(itemList.get(tempItemList.get(getAdapterPosition())).getContent())) {
                            setError(error_tv, R.string.mandatory_filed);
                        } else if (s.toString().length() > 0) {
                            if (itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 111) {
                                if (!isValidMobile(s.toString())) {
                                    setError(error_tv, R.string.invalid_phone_number);
                                } else {
                                    removeError(error_tv);
                                }
                            } else {
                                removeError(error_tv);
                            }
                        }
                    }
                });
                content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int action_id, KeyEvent event) {
                        // On the IME next action, when a view exists below, focus is requested in
                        // the forward direction. The event counts as handled only when that
                        // request fails; otherwise false is returned.
                        if (action_id == EditorInfo.IME_ACTION_NEXT) {
                            View viewNext = view.focusSearch(View.FOCUS_DOWN);
                            if (viewNext != null) {
                                return !view.requestFocus(View.FOCUS_FORWARD);
                            }
                        }
                        return false;
                    }
                });
            } else {
                // Read-only text fields take neither focus nor clicks, so the stored value cannot
                // be edited.
                content.setFocusable(false);
                content.setClickable(false);
            }
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        TextView title, position, error_tv;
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
            position.setVisibility(View.GONE);
            if (isEditable) {
                edit_image.setEnabled(true);
                image.setEnabled(true);
            } else {
                edit_image.setEnabled(true);
            }
        }
    }

    /**
     * Radio buttons are created in onBindViewHolder rather than here, because each question has
     * its own number of options.
     */
    public class RadioHolder extends RecyclerView.ViewHolder {
        TextView title, position, error_tv;
        RadioGroup radioGroup;
        CardView parent_layout;

        RadioHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            position = itemView.findViewById(R.id.position);
            error_tv = itemView.findViewById(R.id.error_tv);
            radioGroup = itemView.findViewById(R.id.radio_group);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            position.setVisibility(View.GONE);

        }
    }

    public class SpinnerHolder extends RecyclerView.ViewHolder {
        TextView title, position, info_tv, error_tv;
        TextView content;
        CardView parent_layout;

        SpinnerHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            position = itemView.findViewById(R.id.position);
            info_tv = itemView.findViewById(R.id.info_tv);
            error_tv = itemView.findViewById(R.id.error_tv);
            content = itemView.findViewById(R.id.content);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            position.setVisibility(View.GONE);
            // Only editable forms open pickers. The whole card is the click target, and each
            // branch acts on the bean's input type.
            if (isEditable) {
                parent_layout.setOnClickListener(view -> {
                    // getAdapterPosition returns -1 while the holder has no bound position, so
                    // each branch checks it before indexing tempItemList.
                    if (getAdapterPosition() >= 0 && itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 666) {
                        // The chosen date is written to both the view and the bean, then the row
                        // rebinds to refresh its hint and error state.
                        AppUtils.setDateWithFutureDisablewithCallback(((AppCompatActivity) context).getSupportFragmentManager(), content, (date, extraValue) -> {
                            content.setText(date);
                            itemList.get(tempItemList.get(getAdapterPosition())).setContent(date);
                            notifyItemChanged(getAdapterPosition());
                        }, "");
                    } else if (getAdapterPosition() >= 0 && itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 1012) {
                        AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                        TimePickerFragment timePickerFragment = new TimePickerFragment((hur, min, extraValue) -> {
                            // Hour and minute are zero-padded to two digits, so 9 and 5 become
                            // 09:05.
                            String hour = new DecimalFormat("00").format(AppUtils.getInteger(hur));
                            String minute = new DecimalFormat("00").format(AppUtils.getInteger(min));
                            content.setText(hour + ":" + minute);
                            itemList.get(tempItemList.get(getAdapterPosition())).setContent(hour + ":" + minute);
                            notifyItemChanged(getAdapterPosition());
                        }, "");
                        timePickerFragment.show(appCompatActivity.getSupportFragmentManager(), "timePicker");
                    } else if (getAdapterPosition() >= 0 && itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 777) {
                        AppUtils.showSingleSelector(context, itemList.get(tempItemList.get(getAdapterPosition())).getOptions_list(), new SimpleUtils() {
                            @Override
                            public void getSingleSelectorValue(String text, String position, String extraValue) {
                                // Checked again because the selector answers later, when the
                                // holder may have been recycled.
                                if (getAdapterPosition() >= 0) {
                                    // The selector reports the position as text. It is stored as
                                    // selected_position and the title as content, so both the
                                    // display and the export paths see the choice.
                                    itemList.get(tempItemList.get(getAdapterPosition())).setSelected_position(AppUtils.getInteger(position));
                                    itemList.get(tempItemList.get(getAdapterPosition())).setContent(text);
                                    notifyItemChanged(getAdapterPosition());
                                    if (skipLogicIds.contains(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag())) {
                                        updateSkipLogic(tempItemList.get(getAdapterPosition()) - 1);
                                    }
                                }
                            }

                            @Override
                            public void getMultiSelectorValue(List<String> positions, StringBuilder selectedIds1, String selectedTitles, StringBuilder extraValue) {
                            }
                        }, "", content.getResources().getString(R.string.select));
                    } else if (getAdapterPosition() >= 0 && itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 7777) {
                        // The last argument to the multi-selector is true only for these two keys.
                        boolean isImeiDependent = false;
                        switch (itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag()) {
                            case "school_teaching_being_conduct":
                            case "gov_official_visit_center":
                                isImeiDependent = true;
                                break;
                        }
                        // Positions chosen before are parsed from the comma-separated content, so
                        // the selector opens with them ticked.
                        ArrayList<Integer> selectedIds = AppUtils.commaSeparatedToArrayListInteger(itemList.get(tempItemList.get(getAdapterPosition())).getContent());
                        boolean finalIsImeiDependent = isImeiDependent;
                        AppUtils.showMultiSelector(context, itemList.get(tempItemList.get(getAdapterPosition())).getOptions_list(), selectedIds, (selectedPositions, selectedTitles, selectedIds1) -> {
                            if (getAdapterPosition() >= 0) {
                                // Positions are stored back as a comma-separated list, the same
                                // form that prepareJson exports for type 7777.
                                itemList.get(tempItemList.get(getAdapterPosition())).setContent(AppUtils.arrayListTocommaSeparatedStringFromInteger(selectedPositions));
                                notifyItemChanged(getAdapterPosition());
                                // gov_official_visit_center reruns the full pass. Any other
                                // multi-select only applies the neighbour rules to the next bean
                                // and refreshes at once.
                                if ("gov_official_visit_center".equals(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag())) {
                                    updateSkipLogic(tempItemList.get(getAdapterPosition()) - 1);
                                } else {
                                    extraSkipLogic(tempItemList.get(getAdapterPosition()) + 1, true);
                                }
                            }
                        }, "", content.getResources().getString(R.string.select), content, finalIsImeiDependent);
                    }
                });
            }
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;
        CardView parent_layout;
        Button button;
        ImageView title_iv;

        /**
         * title_iv forwards a husband_qr request to the callback whether or not the form is
         * editable.
         */
        TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            button = itemView.findViewById(R.id.button);
            title_iv = itemView.findViewById(R.id.title_right_iv);
            title_iv.setOnClickListener(view -> submitFormCallback.onItemClicked("husband_qr"));
            button.setOnClickListener(view -> {
                if (isEditable) {
                    if (getAdapterPosition() > 0 && itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("take_attendance")) {

                    }

                }
            });

        }
    }

    /**
     * Only used in editable mode, as the extra position that getItemCount adds.
     */
    public class SubmitHolder extends RecyclerView.ViewHolder {
        Button submit_button;

        SubmitHolder(View itemView) {
            super(itemView);

            submit_button = itemView.findViewById(R.id.submit_button);
            submit_button.setOnClickListener(view -> submitTheForm());
        }
    }

    /**
     * Turns a bean index into its adapter position before scrolling, then rebinds all rows so the
     * error labels reflect showErrors.
     */
    private void scrollTo(int position) {
        manager.scrollToPosition(tempItemList.indexOf(position));
        notifyDataSetChanged();
    }

    /**
     * Empty or blank numbers pass, which leaves emptiness to the mandatory check. One to nine
     * characters after trimming fail. Ten or more are matched against Patterns.PHONE on the
     * untrimmed text. Example: "98765" fails on length.
     */
    private boolean isValidMobile(String phone) {
        if (phone.trim().length() == 0) {
            return true;
        } else if (phone.trim().length() > 0 && phone.trim().length() < 10) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(phone).matches();
        }

    }

    /**
     * Replaces the whole filter array, so any filter left from an earlier binding of a recycled
     * holder is dropped.
     */
    private void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

    /**
     * Like setEditTextMaxLength, this replaces all filters, so a range field has no separate
     * length cap.
     */
    private void setMaxMinDouble(EditText editText, double min, double max) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new CustomRangeInputFilter(min, max);
        editText.setFilters(filterArray);
    }

    /**
     * Shows the label with the given string resource. removeError only hides it, so the old text
     * stays until the next setError.
     */
    private void setError(TextView error_tv, int res_id) {
        error_tv.setVisibility(View.VISIBLE);
        error_tv.setText(context.getString(res_id));
    }

    private void removeError(TextView error_tv) {
        error_tv.setVisibility(View.GONE);
    }

    /**
     * Undoes hideView's zero width and height; holders move between visible and hidden entries.
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    /**
     * Zero-size RecyclerView layout params collapse the row so it takes no space; showView puts
     * full size back when a recycled holder is bound to a visible bean.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }

    /**
     * Keeps only ASCII letters and spaces from each inserted span. Returning null tells the
     * framework to accept the input as typed; otherwise the reduced text is returned, so typing
     * "ab1 c" inserts "ab c".
     */
    public static InputFilter getEditTextFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder filteredStringBuilder = new StringBuilder(end - start);
                boolean keepOriginal = true;
                for (int i = start; i < end; i++) {
                    char character = source.charAt(i);
                    if (isCharAllowed(character)) {
                        filteredStringBuilder.append(character);
                    } else {
                        keepOriginal = false;
                    }
                }
                if (keepOriginal) {
                    return null;
                } else {
                    // Spans from a Spanned source are copied onto the filtered text, so styling on
                    // pasted or composed input is carried over.
                    if (source instanceof Spanned) {
                        SpannableString spannableString = new SpannableString(filteredStringBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, filteredStringBuilder.length(), null, spannableString, 0);
                        return spannableString;
                    } else {
                        return filteredStringBuilder;
                    }
                }
            }

            // Each character is matched on its own against the letters-and-space pattern, and the
            // pattern is compiled again on every call.
            private boolean isCharAllowed(char c) {
                Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
                Matcher matcher = pattern.matcher((String.valueOf(c)));
                return matcher.matches();
            }
        };
    }
}

/*
 * Renders a list of DynamicBean fields as a RecyclerView form. Each row gets one of six field
 * layouts based on the bean's FIELD_TYPE, and a submit row is added at the end when the form is
 * editable. Only beans whose indices sit in tempItemList are shown. That list holds the sorted
 * indices of visible beans and is rebuilt after updateSkipLogic, on a background task, works out
 * visibility from each controlling bean's skip_logic map for its selected option. Holder listeners
 * write user edits straight back into the beans, and some selector picks reload the option list of
 * the next bean from local DB helpers or add keys to mainJson. Submitting or drafting runs
 * prepareJson, which merges every bean into a JSONObject parsed from mainJson; on the first failed
 * check it scrolls to that field and returns null, so the SubmitForm callback is not called.
 */
package selnolia.dhwani.com.selnolia1.add_client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenrilin.dynamicformlib_avadhesh.DatePickerFragment;
import com.zenrilin.dynamicformlib_avadhesh.DynamicBean;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.zenrilin.dynamicformlib_avadhesh.OnSelectedCallback;
import com.zenrilin.dynamicformlib_avadhesh.SimpleUtils;
import com.zenrilin.dynamicformlib_avadhesh.SubmitForm;
import com.zenrilin.dynamicformlib_avadhesh.TimePickerFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.camera_utils.OpenCamera;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.DistrictDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.TalukaDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClientDynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. NO_REC_LAYOUT covers both an empty visible list and any FIELD_TYPE outside
     * 101 to 106.
     */
    private static final int NO_REC_LAYOUT = 0;
    private static final int AUTO_FILL_LAYOUT = 11;
    private static final int EDIT_TEXT_LAYOUT = 22;
    private static final int IMAGE_LAYOUT = 33;
    private static final int RADIO_GROUP_LAYOUT = 44;
    private static final int SPINNER_LAYOUT = 55;
    private static final int SUBMIT_BUTTON_LAYOUT = 66;
    private static final int TITLE_LAYOUT = 77;
    private Context context;
    /**
     * When false, getItemCount leaves out the submit row, text rows become non-focusable, radio
     * buttons are disabled, and the image, spinner and title holders attach no click listeners.
     */
    private boolean isEditable;
    /**
     * All beans in form order. Adapter positions never index this list directly; they are first
     * mapped through tempItemList, and listeners that captured an itemList index use it as is.
     */
    private List<DynamicBean> itemList;
    /**
     * Base JSON that prepareJson parses and fills. updateView and the selector callback
     * re-serialise it after adding keys such as QR_scanned, taluka_name or district_name, so those
     * keys reach the submitted object even though no bean carries them.
     */
    private String mainJson;
    private LinearLayoutManager manager;
    private SubmitForm submitFormCallback;
    /**
     * Stays false until the first submit attempt. Binding and the text watcher show
     * mandatory-field errors only while it is true, and nothing sets it back to false.
     */
    private boolean showErrors;
    /**
     * The most recent skip-logic task. updateSkipLogic cancels it while it is still running, and a
     * cancelled AsyncTask never reaches onPostExecute, so only the newest pass rebuilds the
     * visible list.
     */
    private AsyncTask<Void, Void, Void> bgTask;
    /**
     * Maps adapter position to itemList index for visible beans only, in ascending order. It is
     * empty until the first skip-logic pass ends, and during that time getItemCount reports a
     * single placeholder row.
     */
    private List<Integer> tempItemList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Key tags whose selection change must rerun the skip-logic pass instead of just rebinding
     * their own row. The constructor fills it, and the radio, title and selector listeners consult
     * it.
     */
    private List<String> skipLogicIds = new ArrayList<>();
    String dependentIds = "";
    // Accepts the input once a space is met; otherwise drops it if it holds anything but letters or digits
    InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        // Worked cases for a typed chunk: "ab" returns null and is kept; "a-b" returns "" and the
        // whole chunk is dropped; "a -" reaches the space before the dash and is kept unchanged.
        for (int index = start; index < end; index++) {
            if (Character.isSpaceChar(source.charAt(index))) {
                return null;
            }
            if (!Character.isLetterOrDigit(source.charAt(index))) {
                return "";
            }
        }
        return null;
    };
    /**
     * Only submitTheForm uses this, to wait for the list's next global layout before it validates.
     */
    RecyclerView recyclerView;


    /**
     * Stores the collaborators and seeds skipLogicIds, then starts a skip-logic pass from index 0
     * without clearing values, so the first visibility follows the options the beans already hold.
     * The pass starts at once and onPreExecute touches progressBar on the calling thread, so
     * progressBar and itemList must be usable before construction ends.
     */
    public AddClientDynamicListAdapter(Context context, LinearLayoutManager manager, List<DynamicBean> itemList, boolean isEditable,
                                       SubmitForm submitFormCallback, String mainJson, ProgressBar progressBar,
                                       RecyclerView recyclerView) {
        this.context = context;
        this.itemList = itemList;
        this.isEditable = isEditable;
        this.manager = manager;
        this.mainJson = mainJson;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.submitFormCallback = submitFormCallback;
        this.showErrors = false;
        skipLogicIds.add("marital_status");
        skipLogicIds.add("client_info");
        skipLogicIds.add("nominee_info");
        skipLogicIds.add("husband_info");
        skipLogicIds.add("other_info");
        skipLogicIds.add("state");
        skipLogicIds.add("district");
        updateSkipLogic(0, false);
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder. Any code not
     * listed, including NO_REC_LAYOUT, gets the placeholder layout and NoRecHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == AUTO_FILL_LAYOUT) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.auto_fill_dynamic_layout,
                    parent,
                    false
            );

            viewHolder = new AutoFillHolder(view);

        } else if (viewType == EDIT_TEXT_LAYOUT) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.edit_text_dynamic_layout,
                    parent,
                    false
            );

            viewHolder = new EditTextHolder(view);

        } else if (viewType == IMAGE_LAYOUT) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.image_dynamic_layout,
                    parent,
                    false
            );

            viewHolder = new ImageHolder(view);

        } else if (viewType == SUBMIT_BUTTON_LAYOUT) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.submit_draft_dynamic_layout,
                    parent,
                    false
            );

            viewHolder = new SubmitHolder(view);

        } else if (viewType == RADIO_GROUP_LAYOUT) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.radio_dynamic_layout,
                    parent,
                    false
            );

            viewHolder = new RadioHolder(view);

        } else if (viewType == SPINNER_LAYOUT) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.spinner_dynamic_layout,
                    parent,
                    false
            );

            viewHolder = new SpinnerHolder(view);

        } else if (viewType == TITLE_LAYOUT) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.title_dynamic_layout,
                    parent,
                    false
            );

            viewHolder = new TitleHolder(view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.no_rec_layout,
                    parent,
                    false
            );

            viewHolder = new NoRecHolder(view);
        }


        return viewHolder;
    }

    /**
     * Maps the adapter position through tempItemList to a bean index, then fills the holder from
     * that bean. Hidden beans keep a row whose card is collapsed by hideView, so each row kind
     * repeats a visible/hidden branch. The submit and placeholder rows have no bean: for them the
     * tempItemList lookup throws, and the catch at the end leaves the row as inflated.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        try {
            // id is the itemList index, not the adapter position. The position label shows id + 1,
            // although every holder hides that label.
            int id = tempItemList.get(position);

            switch (holder.getItemViewType()) {
                case AUTO_FILL_LAYOUT:

                    final AutoFillHolder autoFillHolder = (AutoFillHolder) holder;

                    autoFillHolder.position.setText(String.valueOf(id + 1));

                    // Visibility is the flag set by the skip-logic pass. showView must run on the
                    // visible path because a recycled holder may still carry hideView's zero size.
                    if (itemList.get(id).isVisibility()) {
                        showView(autoFillHolder.parent_layout);

                        if (itemList.get(id).isMandatory()) {
                            // Mandatory titles append the mandatory_star string and pass through
                            // Html.fromHtml, so that resource can carry markup that plain setText
                            // would show literally.
                            autoFillHolder.title.setText(Html.fromHtml(itemList.get(id).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            autoFillHolder.title.setText(itemList.get(id).getTitle());
                        }

                        autoFillHolder.content.setText(itemList.get(id).getContent());
                    } else {
                        hideView(autoFillHolder.parent_layout);
                    }


                    break;
                case EDIT_TEXT_LAYOUT:

                    final EditTextHolder editTextHolder = (EditTextHolder) holder;

                    editTextHolder.position.setText(String.valueOf(id + 1));
                    if (itemList.get(id).isVisibility()) {
                        final String content = itemList.get(id).getContent();
                        showView(editTextHolder.parent_layout);
                        // Input type codes pick the keyboard, hint and filter.
                        // setEditTextMaxLength and setMaxMinDouble each replace the whole filter
                        // array, so only the filter set last in a case is active. A recycled
                        // holder also keeps its previous filter when the code matches no case.
                        switch (itemList.get(id).getInput_type()) {
                            case 555:
                            case 113:
                            case 114:
                                editTextHolder.content.setHint(context.getString(R.string.text));
                                editTextHolder.content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                // A positive max becomes both the character limit and part of the
                                // hint, for example max 30 gives a 30-character limit. With max 0
                                // the limit falls back to 16 for 113, 20 for 114 and 200 for 555.
                                if (itemList.get(id).getMax() > 0) {
                                    setEditTextMaxLength(editTextHolder.content, itemList.get(id).getMax());
                                    editTextHolder.content.setHint(context.getString(R.string.text_max) + itemList.get(id).getMax() + context.getString(R.string.chars));
                                } else {
                                    if (itemList.get(id).getInput_type() == 113)
                                        setEditTextMaxLength(editTextHolder.content, 16);
                                    else if (itemList.get(id).getInput_type() == 114)
                                        setEditTextMaxLength(editTextHolder.content, 20);
                                    else
                                        setEditTextMaxLength(editTextHolder.content, 200);
                                }

                                break;
                            // Multi-line text is capped at 300 characters whatever the bean's max.
                            // The address1 length check in the text watcher and in prepareJson is
                            // tied to this input type.
                            case 444:
                                editTextHolder.content.setHint(context.getString(R.string.text));
                                editTextHolder.content.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                setEditTextMaxLength(editTextHolder.content, 300);
                                break;
                            // numbers
                            case 1011:
                            case 112:
                            case 115:
                                editTextHolder.content.setInputType(InputType.TYPE_CLASS_NUMBER);
                                // With a positive max, the 0..max range filter replaces any length
                                // limit, and the hint gets " (0 - max)" appended, for example " (0
                                // - 100)" for max 100. Without a max, input is capped at 12
                                // characters.
                                if (itemList.get(id).getMax() > 0) {
                                    setMaxMinDouble(editTextHolder.content, 0, itemList.get(id).getMax());
                                    editTextHolder.content.setHint(context.getString(R.string.number) + " (0" + " - " + itemList.get(id).getMax() + ")");
                                } else {
                                    editTextHolder.content.setHint(context.getString(R.string.number));
                                    setEditTextMaxLength(editTextHolder.content, 12);
                                }
                                break;
                            // Both decimal types always use the fixed 0 to 200 range, and the
                            // bean's max is ignored. setRawInputType changes only the keyboard
                            // type.
                            case 999:
                            case 1010:

                                editTextHolder.content.setHint(context.getString(R.string.decimal_number) + " (0.0 - 200.00)");
                                editTextHolder.content.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                setMaxMinDouble(editTextHolder.content, 0, 200);
                                break;
                            // Numeric keyboard capped at 10 characters. prepareJson and the text
                            // watcher check the value with AppUtils.isValidMobileNumber.
                            case 111:
                                editTextHolder.content.setHint(context.getString(R.string.phone_number));
                                editTextHolder.content.setInputType(InputType.TYPE_CLASS_NUMBER);
                                setEditTextMaxLength(editTextHolder.content, 10);
                                break;
                            // Type 222 sets no hint of its own, so it keeps whatever hint the
                            // recycled view last had unless the bean supplies one below.
                            case 222:
                                editTextHolder.content.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                setEditTextMaxLength(editTextHolder.content, 50);
                                break;
                            case 333:
                                editTextHolder.content.setHint(context.getString(R.string.text));
                                editTextHolder.content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                setEditTextMaxLength(editTextHolder.content, 50);
                                break;
                        }

                        if (itemList.get(id).isMandatory()) {
                            editTextHolder.title.setText(Html.fromHtml(itemList.get(id).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            editTextHolder.title.setText(itemList.get(id).getTitle());
                        }

                        // setText also runs the filters set above and fires the EditTextHolder
                        // TextWatcher, which stores the trimmed text back into the bean at this
                        // adapter position.
                        editTextHolder.content.setText(content);

                        // A valid bean hint overrides every hint chosen in the input type switch.
                        if (AppUtils.is_valid(itemList.get(id).getHint()))
                            editTextHolder.content.setHint(itemList.get(id).getHint());
                        // For number_of_group, the key listener accepts only the digits 1 to 5.
                        if (itemList.get(id).getKey_tag().equals("number_of_group"))
                            editTextHolder.content.setKeyListener(DigitsKeyListener.getInstance("12345"));

                    } else {
                        hideView(editTextHolder.parent_layout);
                    }
                    LogUtils.d("DynamicViewOnCheckedChange" + "EDIT_TEXT_LAYOUT=="
                            + itemList.get(id).getKey_tag() + "/" + itemList.get(id).isVisibility());

                    break;
                case IMAGE_LAYOUT:

                    final ImageHolder imageHolder = (ImageHolder) holder;
                    imageHolder.position.setText(String.valueOf(id + 1));
                    if (itemList.get(id).isVisibility()) {
                        showView(imageHolder.parent_layout);
                        if (itemList.get(id).isMandatory()) {
                            imageHolder.title.setText(Html.fromHtml(itemList.get(id).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            imageHolder.title.setText(itemList.get(id).getTitle());
                        }

                        AppUtils.setImage(context, itemList.get(id).getPath(), 0, imageHolder.image, "");

                        // The image error appears only after a submit attempt, and only for a
                        // mandatory bean whose path is not valid. The path goes through
                        // String.valueOf, so a null path is checked as the text "null".
                        if (showErrors && itemList.get(id).isMandatory() && !AppUtils.is_valid(String.valueOf(itemList.get(id).getPath())))
                            imageHolder.error_tv.setVisibility(View.VISIBLE);
                        else
                            imageHolder.error_tv.setVisibility(View.GONE);
                    } else {
                        hideView(imageHolder.parent_layout);

                    }

                    break;
                case RADIO_GROUP_LAYOUT:

                    final RadioHolder radioHolder = (RadioHolder) holder;

                    radioHolder.position.setText(String.valueOf(id + 1));
                    if (itemList.get(id).isVisibility()) {
                        showView(radioHolder.parent_layout);
                        if (itemList.get(id).isMandatory()) {
                            radioHolder.title.setText(Html.fromHtml(itemList.get(id).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            radioHolder.title.setText(itemList.get(id).getTitle());
                        }
                        // selected_position is 1-based: option i gets view id i + 1, and 0 means
                        // nothing picked. Picking the second of three options stores 2, which
                        // prepareJson sends as "2".
                        int selected_position = itemList.get(id).getSelected_position();
                        // The buttons are rebuilt on every bind because a recycled group may hold
                        // a different field's options.
                        radioHolder.radioGroup.removeAllViews();
                        for (int i = 0; i < itemList.get(id).getOptions_list().size(); i++) {

                            RadioButton radioButton = new RadioButton(context);
                            radioButton.setId(i + 1);
                            if (selected_position == (i + 1)) radioButton.setChecked(true);
                            radioButton.setText(itemList.get(id).getOptions_list().get(i));
                            // The listener captures the itemList index id, so it stays tied to
                            // this bean even if visible positions shift before the click.
                            if (isEditable)
                                radioButton.setOnClickListener(view -> {

                                    LogUtils.d("setOnCheckedChangeListener==" +
                                            itemList.get(id).getKey_tag() + "/" + itemList.get(id).getSelected_position() + "/" + radioButton.getId());

                                    itemList.get(id).setSelected_position(radioButton.getId());
                                    radioHolder.error_tv.setVisibility(View.GONE);

                                    if (skipLogicIds.contains(itemList.get(id).getKey_tag())) {
                                        // For skip-logic keys, the pass restarts one index above
                                        // this bean and clears every field it hides. This row is
                                        // redrawn by notifyChanges when the pass ends rather than
                                        // here.
                                        updateSkipLogic(id - 1, true);
                                    } else
                                        notifyItemChanged(tempItemList.indexOf(id));
                                });
                            if (!isEditable) radioButton.setEnabled(false);
                            radioHolder.radioGroup.addView(radioButton);
                        }

                        // A radio row counts as unanswered while selected_position is 0 or below.
                        // The error shows only once showErrors is set.
                        if (showErrors && itemList.get(id).isMandatory() && itemList.get(id).getSelected_position() <= 0)
                            radioHolder.error_tv.setVisibility(View.VISIBLE);
                        else
                            radioHolder.error_tv.setVisibility(View.GONE);
                    } else {
                        hideView(radioHolder.parent_layout);
                    }


                    break;
                case SPINNER_LAYOUT:


                    final SpinnerHolder spinnerHolder = (SpinnerHolder) holder;

                    spinnerHolder.position.setText(String.valueOf(id + 1));
                    if (itemList.get(id).isVisibility()) {
                        showView(spinnerHolder.parent_layout);
                        // Text is chosen in this order: for type 7777, stored ids are turned into
                        // labels by AppUtils.getStringFormIds; any other content is shown as is;
                        // otherwise a positive 1-based selected_position indexes options_list, so
                        // position 3 shows options_list.get(2); if none apply, the text is blank.
                        if (AppUtils.is_valid(itemList.get(id).getContent()) &&
                                itemList.get(id).getInput_type() == 7777) {

                            spinnerHolder.content.setText(
                                    AppUtils.getStringFormIds
                                            (
                                                    itemList.get(id).getContent(),
                                                    itemList.get(id).getOptions_list()
                                            )
                            );
                        } else if (AppUtils.is_valid(itemList.get(id).getContent())) {
                            spinnerHolder.content.setText(itemList.get(id).getContent());
                        } else if (AppUtils.is_valid(String.valueOf(itemList.get(id).getSelected_position())) &&
                                itemList.get(id).getSelected_position() > 0 && itemList.get(id).getOptions_list() != null) {
                            spinnerHolder.content.setText((itemList.get(id).getOptions_list()).get(itemList.get(id).getSelected_position() - 1));
                        } else
                            spinnerHolder.content.setText("");

                        if (itemList.get(id).isMandatory()) {
                            spinnerHolder.title.setText(Html.fromHtml(itemList.get(id).getTitle() + context.getString(R.string.mandatory_star)));
                        } else {
                            spinnerHolder.title.setText(itemList.get(id).getTitle());
                        }

                        Drawable drawable;
                        // The icon and hint follow the picker that SpinnerHolder opens: 666 opens
                        // the date picker, 1012 the time picker, and any other type a drop-down.
                        if (itemList.get(id).getInput_type() == 666) {
                            drawable = context.getResources().getDrawable(R.drawable.ic_calendar);
                            spinnerHolder.content.setHint(context.getResources().getString(R.string.select_date));
                        } else if (itemList.get(id).getInput_type() == 1012) {
                            drawable = context.getResources().getDrawable(R.drawable.ic_alarm_clock);
                            spinnerHolder.content.setHint(context.getResources().getString(R.string.select_time));
                        } else {
                            drawable = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                            spinnerHolder.content.setHint(context.getResources().getString(R.string.select));
                        }

                        // setCompoundDrawables draws nothing without explicit bounds, so the icon
                        // is sized to a 24 dp square first.
                        drawable.setBounds(0, 0, AppUtils.dpToPx(24), AppUtils.dpToPx(24));
                        spinnerHolder.content.setCompoundDrawables(null, null, drawable, null);


                        if (AppUtils.is_valid(itemList.get(id).getInfo())) {
                            spinnerHolder.info_tv.setVisibility(View.VISIBLE);
                            spinnerHolder.info_tv.setText(itemList.get(id).getInfo());
                        } else
                            spinnerHolder.info_tv.setVisibility(View.GONE);

                        // The error check reads the text just displayed, so the row counts as
                        // filled when any of the content sources above produced text.
                        if (showErrors && itemList.get(id).isMandatory() &&
                                !AppUtils.is_valid(spinnerHolder.content.getText().toString())) {
                            spinnerHolder.error_tv.setVisibility(View.VISIBLE);
                        } else
                            spinnerHolder.error_tv.setVisibility(View.GONE);
                    } else {
                        hideView(spinnerHolder.parent_layout);
                    }

                    break;

                case TITLE_LAYOUT:

                    final TitleHolder titleHolder = (TitleHolder) holder;


                    if (itemList.get(id).isVisibility()) {
                        showView(titleHolder.parent_layout);
                        titleHolder.title.setText(itemList.get(id).getTitle());


                        // The two scan_qr keys swap the plain title for aadhar_layout, whose tap
                        // asks the SubmitForm callback for a scan. Every other key resets the
                        // right icon first, so a recycled row does not keep an expand arrow unless
                        // the 1013 check below sets one.
                        switch (itemList.get(id).getKey_tag()) {
                            case "scan_qr":
                            case "scan_qr_client":
                                titleHolder.title_layout.setVisibility(View.GONE);
                                titleHolder.aadhar_layout.setVisibility(View.VISIBLE);
                                titleHolder.title_mid.setText(itemList.get(id).getTitle());
                                break;
                            default:
                                titleHolder.title_right_iv.setImageResource(0);
                                titleHolder.title_layout.setVisibility(View.VISIBLE);
                                titleHolder.aadhar_layout.setVisibility(View.GONE);
                                break;
                        }

                        // Type 1013 titles act as collapsible headers: selected_position 0 shows
                        // expand_more and any other value shows expand_less. TitleHolder toggles
                        // between 0 and 1, and submitTheForm sets every one to 1.
                        if (itemList.get(id).getInput_type() == 1013) {
                            if (itemList.get(id).getSelected_position() == 0)
                                titleHolder.title_right_iv.setImageResource(R.drawable.ic_expand_more);
                            else
                                titleHolder.title_right_iv.setImageResource(R.drawable.ic_expand_less);
                        }
                    } else {
                        hideView(titleHolder.parent_layout);
                    }

                    break;
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Position tempItemList.size() is the submit row after the last visible field. Other positions
     * map FIELD_TYPE 101 to 106 to the six field layouts, and an empty list yields the
     * placeholder. Read-only forms never ask for that extra position because getItemCount leaves
     * it out.
     */
    @Override
    public int getItemViewType(int position) {
        if (tempItemList != null && tempItemList.size() != 0) {
            int itemPos = position;
            if (position == tempItemList.size()) {
                return SUBMIT_BUTTON_LAYOUT;
            } else if (itemList.get(tempItemList.get(itemPos)).getFIELD_TYPE() == 101) {
                return AUTO_FILL_LAYOUT;
            } else if (itemList.get(tempItemList.get(itemPos)).getFIELD_TYPE() == 102) {
                return EDIT_TEXT_LAYOUT;
            } else if (itemList.get(tempItemList.get(itemPos)).getFIELD_TYPE() == 103) {
                return IMAGE_LAYOUT;
            } else if (itemList.get(tempItemList.get(itemPos)).getFIELD_TYPE() == 104) {
                return RADIO_GROUP_LAYOUT;
            } else if (itemList.get(tempItemList.get(itemPos)).getFIELD_TYPE() == 105) {
                return SPINNER_LAYOUT;
            } else if (itemList.get(tempItemList.get(itemPos)).getFIELD_TYPE() == 106) {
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
        // Editable forms count one extra row for submit, for example 8 visible fields give 9 rows.
        // An empty or null list gives one row so the placeholder shows while the first pass runs.
        if (tempItemList != null && tempItemList.size() != 0) {
            if (isEditable)
                // plus 1 for submit button
                return tempItemList.size() + 1;
            else
                return tempItemList.size();
        } else {
            return 1;
        }
    }

    /**
     * Sets the content of the first bean carrying the key, then stops looking. For the listed
     * profile keys, a non-empty value also turns the row into a read-only auto-fill row (101),
     * while an empty value leaves its type. The two kyc keys always become auto-fill and set a QR
     * flag in mainJson; if mainJson fails to parse, the flag is lost and mainJson stays as it was.
     * The whole list is rebound afterwards.
     */
    public void updateView(String key, String content_value) {

        for (int j = 0; j < itemList.size(); j++) {
            if (key.equals(itemList.get(j).getKey_tag())) {
                itemList.get(j).setContent(content_value);
                switch (key) {
                    case "fname":
                    case "lname":
                    case "dob":
                    case "city":
                    case "village":
                    case "husband_fname":
                    case "husband_lname":
                    case "husband_dob":
                    case "pincode":
                    case "address1":
                    case "address2":
                        if (AppUtils.is_valid(content_value))
                            itemList.get(j).setFIELD_TYPE(101);

                        break;
                    case "kyc_aadhar":
                        itemList.get(j).setFIELD_TYPE(101);
                        try {
                            JSONObject jsonObject = new JSONObject(mainJson);
                            jsonObject.put("QR_scanned", true);
                            mainJson = jsonObject.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "kyc_aadhar_m":
                        itemList.get(j).setFIELD_TYPE(101);
                        try {
                            JSONObject jsonObject = new JSONObject(mainJson);
                            jsonObject.put("QR_scanned_husband", true);
                            mainJson = jsonObject.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

                // A full rebind is used because FIELD_TYPE may have changed, and with it the view
                // type of that row.
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Unlike the two-argument form, this updates every bean with the key, always makes it
     * auto-fill, and stores id_value. prepareJson sends a valid id in place of the content for
     * auto-fill rows. Each match is rebound by its adapter position, found through tempItemList.
     */
    public void updateView(String key, String content_value, String id_value) {

        for (int j = 0; j < itemList.size(); j++) {
            if (key.equals(itemList.get(j).getKey_tag())) {
                itemList.get(j).setContent(content_value);
                itemList.get(j).setId(id_value);
                itemList.get(j).setFIELD_TYPE(101);
                notifyItemChanged(tempItemList.indexOf(j));
            }
        }
    }

    private void submitTheForm(Button submit_button) {
        // The button is hidden first so it cannot be pressed again while the delayed check runs.
        // It becomes visible again only if prepareJson returns null.
        submit_button.setVisibility(View.GONE);

        showErrors = true;
        // Every 1013 header is set to 1 so the next skip-logic pass expands all sections and their
        // fields can be checked and scrolled to.
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getInput_type() == 1013) {
                itemList.get(i).setSelected_position(1);
            }
        }
        // The pass runs from index 0 with clearing on, so every field hidden at this point has its
        // selection, content and path emptied before the JSON is built.
        updateSkipLogic(0, true);

        // Validation waits for the list's next global layout and then a further 1000 ms on the
        // main looper, giving the asynchronous skip-logic pass time to rebuild the rows. The
        // listener removes itself on its first call so the submit runs once per click.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {

                    JSONObject jsonObject = prepareJson(false);
                    if (jsonObject != null)
                        submitFormCallback.onSubmitButtonClicked(jsonObject, "");
                    else
                        submit_button.setVisibility(View.VISIBLE);
                }, 1000);

                // removeOnGlobalLayoutListener exists only from API 16, so older versions take the
                // other branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(null);
                }
            }
        });


    }

    /**
     * Public entry for saving a draft. With isDraft true, prepareJson skips the mandatory-empty
     * checks but still applies the address1 length, mandatory format, age and voterid_m checks.
     * Only a non-null result reaches onDraftButtonClicked.
     */
    public void draftTheForm() {

        JSONObject jsonObject = prepareJson(true);
        if (jsonObject != null)
            submitFormCallback.onDraftButtonClicked(jsonObject, "");
    }

    private void updateSkipLogic(int pos, boolean clearFields) {

        // Only a task still in RUNNING state is cancelled. cancel(true) stops its onPostExecute,
        // while the loop itself keeps no cancellation check.
        if (bgTask != null && bgTask.getStatus() == AsyncTask.Status.RUNNING)
            bgTask.cancel(true);

        // onPreExecute and onPostExecute run on the main thread and toggle the progress bar around
        // the pass. doInBackground changes bean visibility off the main thread, and views are
        // refreshed only in onPostExecute.
        bgTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {


                // Each bean from pos onward is tested against every bean holding a skip_logic map,
                // which is keyed by 1-based option and lists the key tags to hide. The first
                // hiding match ends that bean's scan. A bean with no hiding match is made visible
                // once any controlling bean with a choice does not list it, and is left as it was
                // if no controlling bean has a choice.
                for (int i = pos; i < itemList.size(); i++) {
                    String key_tag = itemList.get(i).getKey_tag();

                    skipLogicLoop:
                    for (int j = 0; j < itemList.size(); j++) {

                        // A controlling bean with a choice hides only the keys listed for that
                        // option. For example, with map {1: ["x"]}, choosing option 1 hides x and
                        // choosing 2 shows it.
                        if (itemList.get(j).getSkip_logic() != null &&
                                itemList.get(j).getSkip_logic().size() > 0 &&
                                itemList.get(j).getSelected_position() > 0) {

                            DynamicBean pojo = itemList.get(j);
                            ArrayList<String> arrayList = itemList.get(j).getSkip_logic().get(pojo.getSelected_position());

                            if (arrayList != null && arrayList.contains(key_tag)) {
                                itemList.get(i).setVisibility(false);

                                // Clearing resets the hidden field's selection, content and path.
                                // makeHusbandFieldsReEditable also reverts any auto-fill type that
                                // updateView set on the husband fields.
                                if (clearFields) {
                                    itemList.get(i).setSelected_position(0);
                                    itemList.get(i).setContent("");
                                    itemList.get(i).setPath("");
                                    makeHusbandFieldsReEditable(itemList.get(i));
                                }

                                LogUtils.d("setVisibility==" +
                                        itemList.get(i).getKey_tag() + "/" + itemList.get(i).isVisibility());
                                break;
                            } else {
                                // The bean is marked visible here, but a later controlling bean
                                // can still hide it before the scan for this bean ends.
                                itemList.get(i).setVisibility(true);
                                LogUtils.d("setVisibility==" +
                                        itemList.get(i).getKey_tag() + "//" + itemList.get(i).isVisibility());


                            }

                        } else if (itemList.get(j).getSkip_logic() != null &&
                                itemList.get(j).getSkip_logic().size() > 0 && itemList.get(j).getSelected_position() <= 0) {
                            // A controlling bean with no choice yet hides every key listed under
                            // any of its options. With map {1: ["x"], 2: ["y"]} and nothing
                            // picked, both x and y are hidden.
                            Map<Integer, ArrayList<String>> tempMap = itemList.get(j).getSkip_logic();

                            for (Map.Entry<Integer, ArrayList<String>> entry : tempMap.entrySet()) {

                                ArrayList<String> arrayList = itemList.get(j).getSkip_logic().get(entry.getKey());

                                if (arrayList != null && arrayList.contains(key_tag)) {
                                    itemList.get(i).setVisibility(false);

                                    if (clearFields) {
                                        itemList.get(i).setSelected_position(0);
                                        itemList.get(i).setContent("");
                                        itemList.get(i).setPath("");
                                        makeHusbandFieldsReEditable(itemList.get(i));
                                    }

                                    LogUtils.d("setVisibility==" +
                                            itemList.get(i).getKey_tag() + "///" + itemList.get(i).isVisibility());
                                    // The labelled break leaves the loop over controlling beans,
                                    // not only the loop over map entries, so nothing later can
                                    // make this bean visible again.
                                    break skipLogicLoop;
                                }

                            }

                        }

                    }

                    // Called with false because this is the background thread; notifying the
                    // adapter is left to onPostExecute.
                    extraSkipLogic(i, false);

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                notifyChanges();
                progressBar.setVisibility(View.GONE);
            }
        };

        // Runs on the shared thread pool instead of the serial default executor, so a new pass is
        // not queued behind other AsyncTasks.
        bgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void makeHusbandFieldsReEditable(DynamicBean dynamicBean) {
        // Reverses updateView's switch to auto-fill when a husband field is cleared: husband_dob
        // returns to a selector row (105), and the name fields and kyc_aadhar_m return to text
        // inputs (102). Other keys keep their type.
        switch (dynamicBean.getKey_tag()) {
            case "husband_dob":
                dynamicBean.setFIELD_TYPE(105);
                break;
            case "husband_fname":
            case "husband_lname":
            case "kyc_aadhar_m":
                dynamicBean.setFIELD_TYPE(102);
                break;
        }
    }

    private void extraSkipLogic(int i, boolean shouldNotifyChanges)
    {

        // Per-index hook called from the skip-logic loop. It must not notify the adapter when
        // called from the background pass, which is why that caller passes false.
        switch (itemList.get(i).getKey_tag())
        {

            case "fname":



                break;

        }


        // Passing true rebuilds the visible list and rebinds every row, which is main-thread work.
        if(shouldNotifyChanges)
            notifyChanges();
    }

    private void notifyChanges() {
        // Collects the indices of visible beans and sorts them, so tempItemList stays ascending.
        // For example, with beans 0, 2 and 5 visible, positions 0, 1 and 2 map to them and the
        // submit row sits at position 3.
        Set<Integer> set = new HashSet<>();
        for (int k = 0; k < itemList.size(); k++) {
            if (itemList.get(k).isVisibility())
                set.add(k);
        }
        tempItemList = new ArrayList<>(set);
        Collections.sort(tempItemList);
        // A full rebind is needed because the number of rows and every position after the first
        // change may have moved.
        notifyDataSetChanged();
    }

    private JSONObject prepareJson(boolean isDraft) {
        JSONObject jsonObject = null;
        try
        {
            // If mainJson fails to parse, jsonObject stays null, the outer catch logs the error,
            // and null is returned like a failed check. Keys are written in itemList order, so a
            // later bean with the same key overwrites an earlier one.
            jsonObject = new JSONObject(mainJson);

            for (int i = 0; i < itemList.size(); i++) {
                // Any exception while handling one bean is logged, and the loop goes on to the
                // next bean, so that key may be left out without failing the form.
                try
                {
                    // Auto-fill rows write only while visible, with a valid id taking the place of
                    // the content. A hidden auto-fill bean writes nothing, so any value for its
                    // key already in mainJson stays.
                    if (itemList.get(i).getFIELD_TYPE() == 101)
                    {
                        final DynamicBean dynamicBean = itemList.get(i);

                        if (dynamicBean.isVisibility()) {
                            if (AppUtils.is_valid(dynamicBean.getId())) {
                                jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getId());
                                LogUtils.d("FIELD_TYPE_AUTOFILL===1==" + dynamicBean.getKey_tag() + dynamicBean.getId());
                            } else {
                                jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getContent());
                                LogUtils.d("FIELD_TYPE_AUTOFILL===2==" + dynamicBean.getKey_tag() + dynamicBean.getContent());
                            }
                        }
                    }
                    else if (itemList.get(i).getFIELD_TYPE() == 102)
                    {
                        final DynamicBean dynamicBean = itemList.get(i);

                        if (dynamicBean.isVisibility())
                        {

                            // This check runs for drafts too and whether or not address1 is
                            // mandatory. For example, "12 Main St" has 10 characters after
                            // trimming, so it fails.
                            if (dynamicBean.getKey_tag().equals("address1") && dynamicBean.getContent().trim().length() < 12)
                            {
                                scrollTo(i);
                                return null;
                            }

                            // Only submits reject a mandatory empty field. The format checks below
                            // run for drafts as well, but only for mandatory fields.
                            if (!isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            if (dynamicBean.isMandatory() && dynamicBean.getInput_type() == 111 && !AppUtils.isValidMobileNumber(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            if (dynamicBean.isMandatory() && dynamicBean.getInput_type() == 112 && !AppUtils.validAadharNumber(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            if (dynamicBean.isMandatory() && dynamicBean.getInput_type() == 113 && !AppUtils.isVoterId(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            if (dynamicBean.isMandatory() && dynamicBean.getInput_type() == 114 && !AppUtils.isRationCard(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            if (dynamicBean.isMandatory() && dynamicBean.getInput_type() == 115 && !AppUtils.isPostalCode(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            // Visible text fields write their content; hidden ones write "" so a
                            // stale value in mainJson is overwritten.
                            jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getContent());
                        }
                        else
                            jsonObject.put(dynamicBean.getKey_tag(), "");
                    }
                    else if (itemList.get(i).getFIELD_TYPE() == 103)
                    {
                        final DynamicBean dynamicBean = itemList.get(i);

                        // The image path is written whether or not the row is visible. The
                        // mandatory check applies only to visible rows on submit.
                        if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getPath())) {
                            scrollTo(i);
                            return null;
                        }
                        jsonObject.put(dynamicBean.getKey_tag(), dynamicBean.getPath());
                    }
                    else if (itemList.get(i).getFIELD_TYPE() == 104)
                    {
                        final DynamicBean dynamicBean = itemList.get(i);

                        // The radio value is sent as the 1-based position text, so an unanswered
                        // radio writes "0".
                        if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && dynamicBean.getSelected_position() <= 0) {
                            scrollTo(i);
                            return null;
                        }
                        jsonObject.put(dynamicBean.getKey_tag(), String.valueOf(dynamicBean.getSelected_position()));
                    }
                    else if (itemList.get(i).getFIELD_TYPE() == 105)
                    {
                        final DynamicBean dynamicBean = itemList.get(i);
                        // Date pickers store day-month-year text; here the content goes through
                        // DateTimeConverter with output format yyyy-MM-dd before it is written. An
                        // empty date is written as "".
                        if(dynamicBean.getInput_type() == 666)
                        {

                            String item_content="";
                            if(dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            if(AppUtils.is_valid(dynamicBean.getContent()))
                                item_content= new DateTimeConverter.Builder().setOutputFormat("yyyy-MM-dd")
                                        .setDateString(dynamicBean.getContent())
                                        .create();
                            // Applies to visible date fields in drafts as well. Any age under 18
                            // blocks the save.
                            if(dynamicBean.isVisibility() && AppUtils.getAge(item_content)<18)
                            {


                                AppUtils.showToastL(context,"Age should be more than 18 years");
                                scrollTo(i);
                                return null;
                            }
                            // Only dates that pass the age check above are written under the
                            // bean's key.
                            jsonObject.put(dynamicBean.getKey_tag(),item_content);

                        }
                        else if(dynamicBean.getInput_type() == 1012)
                        {
                            // Time rows (1012) and id-list selectors (7777) write their content
                            // unchanged. Other selector rows fall through to the 1-based
                            // selected_position.
                            if(dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            jsonObject.put(dynamicBean.getKey_tag(),dynamicBean.getContent());
                        }
                        else if(dynamicBean.getInput_type() == 7777)
                        {
                            if(dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && !AppUtils.is_valid(dynamicBean.getContent())) {
                                scrollTo(i);
                                return null;
                            }
                            jsonObject.put(dynamicBean.getKey_tag(),dynamicBean.getContent());
                        }
                        else
                        {
                            if (dynamicBean.isVisibility() && !isDraft && dynamicBean.isMandatory() && dynamicBean.getSelected_position() <= 0) {
                                scrollTo(i);
                                return null;
                            }
                            jsonObject.put(dynamicBean.getKey_tag(), String.valueOf(dynamicBean.getSelected_position()));
                        }

                    }


                    // Runs after voterid_m has been written and checks that at least one of
                    // kyc_aadhar_m and voterid_m is non-empty in the object, for drafts too. If
                    // kyc_aadhar_m is absent from the object, getString throws and the catch skips
                    // the check.
                    if(itemList.get(i).isVisibility() && itemList.get(i).getKey_tag().equals("voterid_m"))
                    {
                        try {
                            if(!AppUtils.is_valid(jsonObject.getString("kyc_aadhar_m")) && !AppUtils.is_valid(jsonObject.getString("voterid_m")))
                            {
                                AppUtils.showToastL(context,"Either Husband's Aadhar card or \nVoter id is mandatory.");
                                scrollTo(i);
                                return null;
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtils.e(Log.getStackTraceString(e));
                        }
                    }

                } catch (Exception e) {
                    LogUtils.e(Log.getStackTraceString(e));
                }

            }
        }
        catch (Exception e)
        {
            LogUtils.e(Log.getStackTraceString(e));
        }
        // When every bean passes, the filled object is returned; otherwise the early returns above
        // produce null.
        return jsonObject;
    }

    private void scrollTo(int pos) {
        // Converts the itemList index to its adapter position through tempItemList before
        // scrolling.
        manager.scrollToPosition(tempItemList.indexOf(pos));
        // Rebinding every row redraws the error labels now that showErrors may be on.
        notifyDataSetChanged();
    }

    private boolean isValidMobile(String phone) {

        // Blank input counts as valid. One to nine trimmed characters are invalid, for example
        // "98765". Longer input must match Patterns.PHONE, which is tested against the untrimmed
        // string.
        if (phone.trim().length() == 0) return true;
        if (phone.trim().length() > 0 && phone.trim().length() < 10) {
            return false;
        } else {
            return Patterns.PHONE.matcher(phone).matches();
        }

    }

    private void setEditTextMaxLength(EditText editText, int length) {
        // Replaces every filter on the field, including a range filter or an alphabet filter set
        // earlier.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    private void setMaxMinDouble(EditText editText, double min, double max) {

        // Also replaces the whole filter array, so a range field has no separate length cap.
        editText.setFilters(new InputFilter[]{new CustomRangeInputFilter(min, max)});
    }

    private void setError(TextView error_tv, int error_id) {
        // Shows the string resource in the holder's error label; removeError hides the label
        // without clearing its text.
        error_tv.setVisibility(View.VISIBLE);
        error_tv.setText(context.getString(error_id));
    }

    private void removeError(TextView error_tv) {
        error_tv.setVisibility(View.GONE);
    }

    /**
     * Restores full width and wrap-content height because a recycled holder may still carry the
     * zero size set by hideView.
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams param = view.getLayoutParams();
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(param);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
        // Replaces the layout params with 0 by 0 ones as well as setting GONE, so a hidden bean
        // takes no space in the list; showView restores both.
        view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }

    /**
     * Returns a filter that keeps only allowed characters from each typed chunk. Mode 1 allows
     * letters and spaces; any other mode allows letters and digits. For example, "a1 b" becomes "a
     * b" in mode 1 and "a1b" in mode 2. When every character is allowed it returns null and the
     * input stays unchanged.
     */
    public static InputFilter getEditTextFilterAlphabets(final int i) {
        InputFilter filter = new InputFilter() {
            @Override

            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // The builder collects only the allowed characters; flag records whether any
                // character was dropped.
                StringBuilder builder = new StringBuilder(end - start);

                boolean flag = true;
                for (int index = start; index < end; index++) {
                    char c = source.charAt(index);
                    if (isCharAllowed(c, i)) {
                        builder.append(c);
                    } else {
                        flag = false;
                    }
                }
                // If all characters are valid return null, otherwise copy the valid characters
                if (flag) {
                    return null;
                }

                // If original was a spanned string, keep the spans
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(builder);
                    TextUtils.copySpansFrom((Spanned) source, start,
                            builder.length(), null, sp, 0);
                    return sp;
                } else {
                    return builder;
                }
            }

            // Each character is matched on its own against a freshly compiled pattern, so the
            // anchors and quantifiers only decide whether that single character fits the allowed
            // class.
            private boolean isCharAllowed(char c, int i) {
                Pattern ps;

                if (i == 1)
                    ps = Pattern.compile("^^[a-zA-Z ]+$"); // for text with spaces
                else
                    ps = Pattern.compile("^[a-zA-Z0-9]*$"); // for text with no spaces

                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
        return filter;
    }

    /**
     * In editable mode, a tap on the card, the image or the edit button asks the hosting context,
     * cast to OpenCamera, to capture an image. The callback stores the returned path in the bean
     * found from the adapter position at the time it fires, shows the image and rebinds the row.
     * The context must implement OpenCamera or the cast throws.
     */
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
            // Every holder hides its position label, so the id + 1 text set while binding is never
            // shown.
            position.setVisibility(View.GONE);

            if (isEditable) {
                edit_image.setEnabled(true);
                image.setEnabled(true);

                parent_layout.setOnClickListener(view -> {

                    ((OpenCamera) context).captureImage(
                            new OnSelectedCallback() {
                                @Override
                                public void onSelected(String value, String id) {
                                    // The bean is looked up through the current adapter position
                                    // when the result arrives. A row that has moved meanwhile
                                    // therefore resolves to the bean now shown there.
                                    itemList.get(tempItemList.get(getAdapterPosition())).setPath(value);
                                    AppUtils.setImage(context, value, 0, image, "");
                                    notifyItemChanged(getAdapterPosition());
                                }
                            }, "");

                });


                image.setOnClickListener(view -> {

                    ((OpenCamera) context).captureImage(
                            new OnSelectedCallback() {
                                @Override
                                public void onSelected(String value, String id) {
                                    itemList.get(tempItemList.get(getAdapterPosition())).setPath(value);
                                    AppUtils.setImage(context, value, 0, image, "");
                                    notifyItemChanged(getAdapterPosition());
                                }
                            }, "");

                });

                edit_image.setOnClickListener(view -> {
                    ((OpenCamera) context).captureImage(
                            new OnSelectedCallback() {
                                @Override
                                public void onSelected(String value, String id) {
                                    itemList.get(tempItemList.get(getAdapterPosition())).setPath(value);
                                    AppUtils.setImage(context, value, 0, image, "");
                                    notifyItemChanged(getAdapterPosition());
                                }
                            }, "");
                });

            } else {
                edit_image.setEnabled(true);
            }

        }

    }

    /**
     * Placeholder row showing the please_wait string. It appears while tempItemList is empty and
     * for any unknown FIELD_TYPE.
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
     * Holds the section header row. Its two tappable areas depend on the bean key: scan rows show
     * aadhar_layout, and all other rows show title_layout.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {

        TextView title, title_mid;
        CardView parent_layout;
        ImageView title_right_iv;
        Button button;
        LinearLayout title_layout, aadhar_layout;

        TitleHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            title_mid = itemView.findViewById(R.id.title_mid);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            button = itemView.findViewById(R.id.button);
            title_right_iv = itemView.findViewById(R.id.title_right_iv);
            title_layout = itemView.findViewById(R.id.title_layout);
            aadhar_layout = itemView.findViewById(R.id.aadhar_layout);
            // A tap on the scan area reports husband_qr or client_qr to the SubmitForm callback,
            // by key tag. It does so only when the form is editable and the row is at a position
            // above 0.
            aadhar_layout.setOnClickListener(view -> {
                if (isEditable) {
                    if (getAdapterPosition() > 0)

                        switch (itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag()) {
                            case "scan_qr":
                                submitFormCallback.onItemClicked("husband_qr");
                                break;
                            case "scan_qr_client":
                                submitFormCallback.onItemClicked("client_qr");
                                break;
                        }
                }
            });

            title_layout.setOnClickListener(view -> {

                if (isEditable) {
                    if (getAdapterPosition() >= 0) {

                        // Toggles selected_position between 0 and 1. That value drives the expand
                        // icon and, for keys in skipLogicIds, which fields the skip-logic pass
                        // shows.
                        int pos = itemList.get(tempItemList.get(getAdapterPosition())).getSelected_position() == 0 ? 1 : 0;
                        itemList.get(tempItemList.get(getAdapterPosition())).setSelected_position(pos);

                        notifyItemChanged(getAdapterPosition());
                        // The header row is rebound first; the skip-logic pass then runs from
                        // index 0 without clearing values and redraws the list when it ends.
                        if (skipLogicIds.contains(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag())) {
                            updateSkipLogic(0, false);
                        }
                    }
                }
            });

        }

    }

    /**
     * Holds the picker row. In editable mode a card tap opens a picker chosen by input type: a
     * date picker for 666, a time picker for 1012, and a single-choice list for 777. Each result
     * is stored in the bean found from the adapter position when the callback runs, and the row is
     * rebound.
     */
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

            if (isEditable) {

                parent_layout.setOnClickListener(view -> {

                    if (getAdapterPosition() > 0 &&
                            itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 666) {
                        // The pickers are shown through the activity's support fragment manager,
                        // so the context must be an AppCompatActivity.
                        AppCompatActivity activity = (AppCompatActivity) context;

                        String key_tag = itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag();
                        if ("dob".equals(key_tag))
                        {
                            new DatePickerFragment((year, month, day, date) -> {
                                // Day and month are zero-padded and joined with dashes into
                                // day-month-year text. For example, day 7, month 3 and year 1990
                                // give "07-03-1990". prepareJson later reformats this text.
                                String dob =
                                        new DecimalFormat("00").format(AppUtils.getInteger(day)) + "-"
                                                + new DecimalFormat("00").format(AppUtils.getInteger(month)) + "-" + year;

                                // A dob pick is kept only when the bean's getMaxAge exceeds the
                                // age computed from it. Otherwise the error label shows, and the
                                // bean keeps its previous content.
                                if(itemList.get(tempItemList.get(getAdapterPosition())).getMaxAge() > AppUtils.getAge(dob))
                                {
                                    content.setText(dob);
                                    itemList.get(tempItemList.get(getAdapterPosition())).setContent(dob);
                                    error_tv.setVisibility(View.GONE);
                                    notifyItemChanged(getAdapterPosition());
                                }
                                else
                                {
                                    error_tv.setText("Age should be less than 55 years");
                                    error_tv.setVisibility(View.VISIBLE);
                                }

                            },55, itemList.get(tempItemList.get(getAdapterPosition())).getContent()).show(activity.getSupportFragmentManager(), "datePicker");

                        }
                        else if ("husband_dob".equals(key_tag))
                        {

                            // The integer passed to the husband_dob picker is 44, or 66 when any
                            // marital_status bean has selected_position 4.
                            int age = 44;
                            for(int i=0;i<itemList.size();i++)
                            {
                                if(itemList.get(i).getKey_tag().equals("marital_status") && itemList.get(i).getSelected_position()==4)
                                {
                                    age=66;
                                    break;
                                }
                            }

                            new DatePickerFragment((year, month, day, date) -> {
                                String dob =
                                        new DecimalFormat("00").format(AppUtils.getInteger(day)) + "-"
                                                + new DecimalFormat("00").format(AppUtils.getInteger(month)) + "-" + year;

                                content.setText(dob);
                                itemList.get(tempItemList.get(getAdapterPosition())).setContent(dob);
                                notifyItemChanged(getAdapterPosition());

                            },age, itemList.get(tempItemList.get(getAdapterPosition())).getContent()).show(activity.getSupportFragmentManager(), "datePicker");
                        }
                        else
                        {
                            // Every other date field passes 44 and accepts any picked date.
                            new DatePickerFragment((year, month, day, date) -> {
                                String dob =
                                        new DecimalFormat("00").format(AppUtils.getInteger(day)) + "-"
                                                + new DecimalFormat("00").format(AppUtils.getInteger(month)) + "-" + year;

                                content.setText(dob);
                                itemList.get(tempItemList.get(getAdapterPosition())).setContent(dob);
                                notifyItemChanged(getAdapterPosition());

                            },44, itemList.get(tempItemList.get(getAdapterPosition())).getContent()).show(activity.getSupportFragmentManager(), "datePicker");
                        }



                    } else if (getAdapterPosition() > 0 &&
                            itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 1012) {
                        AppCompatActivity activity = (AppCompatActivity) context;

                        new TimePickerFragment((hour, min, am_pm) -> {
                            // Hour and minute are zero-padded and joined with a colon, for example
                            // 9 and 5 give "09:05". The am_pm value is not used.
                            String hourText = new DecimalFormat("00").format(AppUtils.getInteger(hour));
                            String minText = new DecimalFormat("00").format(AppUtils.getInteger(min));
                            content.setText(hourText + ":" + minText);
                            itemList.get(tempItemList.get(getAdapterPosition())).setContent(hourText + ":" + minText);

                            notifyItemChanged(getAdapterPosition());
                        }, "").show(activity.getSupportFragmentManager(), "timePicker");


                    } else if (getAdapterPosition() > 0 &&
                            itemList.get(tempItemList.get(getAdapterPosition())).getInput_type() == 777) {
                        // Opens a single-choice list over the bean's options. Its callback gets
                        // the label, the 1-based position as text and an id.
                        AppUtils.showSingleSelector(context, itemList.get(tempItemList.get(getAdapterPosition())).getOptions_list(), new SimpleUtils() {
                            @Override
                            public void getSingleSelectorValue(String value, String selected_position, String value_id) {

                                // The result is applied 500 ms later on the main looper. The
                                // position is then checked again because the row may have been
                                // recycled or moved in the meantime.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {

                                    if (getAdapterPosition() > 0) {
                                        // Both the parsed 1-based position and the label are
                                        // stored, so binding shows the label and prepareJson can
                                        // send the position.
                                        itemList.get(tempItemList.get(getAdapterPosition())).setSelected_position(AppUtils.getInteger(selected_position));
                                        itemList.get(tempItemList.get(getAdapterPosition())).setContent(value);
                                        LogUtils.d("getSingleSelectorValue2===" + value +"/"+ selected_position);

                                        notifyItemChanged(getAdapterPosition());

                                        LogUtils.d("getSingleSelectorValue3===" + itemList.get(tempItemList.get(getAdapterPosition())).getContent()
                                                +"/"+ itemList.get(tempItemList.get(getAdapterPosition())).getSelected_position());

                                        // marital_status reruns skip logic with clearing, so
                                        // fields it hides lose their values. Other skip-logic keys
                                        // rerun it without clearing.
                                        if (skipLogicIds.contains(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag())) {

                                            if(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("marital_status"))
                                            {
                                                updateSkipLogic(tempItemList.get(getAdapterPosition()) - 1, true);
                                            }
                                            else updateSkipLogic(tempItemList.get(getAdapterPosition()) - 1, false);
                                        }

                                        // The dependent-list cases treat the next bean in itemList
                                        // (index + 1) as the child list. For state, the bean after
                                        // that (index + 2) is cleared as well, so the form order
                                        // must keep these fields adjacent.
                                        switch (itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag()) {
                                            case "taluka":

                                                try {
                                                    // The chosen taluka label goes into mainJson as
                                                    // taluka_name, since the bean itself stores only the
                                                    // label and position.
                                                    JSONObject jsonObject = new JSONObject(mainJson);
                                                    jsonObject.put("taluka_name", value);
                                                    mainJson = jsonObject.toString();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case "centres_idm":

                                                // The group selector after the centre is reset
                                                // before its options are reloaded, so an old group
                                                // cannot stay selected under a new centre.
                                                try {
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setSelected_position(0);
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setContent("");

                                                    ActiveCenterGroupDbHelper dbHelper = new ActiveCenterGroupDbHelper(context);
                                                    AddClientActivity addClientActivity = (AddClientActivity) context;


                                                    int id = AppUtils.getInteger(selected_position);
                                                    JSONArray jsonArray1 = dbHelper.getCommonDbHelper().getAll("GROUP BY center");
                                                    // The 1-based selection indexes the centre rows
                                                    // returned by the GROUP BY center query, so option 2
                                                    // reads row 1. This works only while the option list
                                                    // and that query return centres in the same order.
                                                    String selected_center_id = jsonArray1.getJSONObject(id - 1).getString("center_id");

                                                    String sql = "WHERE center_id=" + selected_center_id;
                                                    JSONArray jsonArray = dbHelper.getCommonDbHelper().getAll(sql);
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setOptions_list(AddClientActivity.getArrayFromJsonArray("group_name", jsonArray));
                                                    notifyItemChanged(getAdapterPosition()+1);
                                                } catch (Exception e) {
                                                    LogUtils.e(Log.getStackTraceString(e));
                                                }

                                                break;
                                            case "state":

                                                try {
                                                    // Changing state clears the two following beans,
                                                    // then loads districts for the chosen state into the
                                                    // next one. The state label is turned into an id
                                                    // through the activity's finfluxStateList map.
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 2).setSelected_position(0);
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 2).setContent("");
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setSelected_position(0);
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setContent("");

                                                    DistrictDbHelper dbHelper = new DistrictDbHelper(context);

                                                    String l_id = ((AddClientActivity)context).finfluxStateList.get(itemList.get(tempItemList.get(getAdapterPosition())).getContent());

                                                    String sql = "WHERE state_id=" + l_id;

                                                    JSONArray jsonArray = dbHelper.getCommonDbHelper().getAll(sql);
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setOptions_list(AddClientActivity.getArrayFromJsonArray("district_name", jsonArray));
                                                    notifyItemChanged(getAdapterPosition()+1);
                                                } catch (Exception e) {
                                                    LogUtils.e(Log.getStackTraceString(e));
                                                }

                                                break;
                                            case "district":

                                                try {
                                                    // The district label goes into mainJson as
                                                    // district_name, and the following taluka bean is
                                                    // reset before its options are reloaded.
                                                    JSONObject jsonObject = new JSONObject(mainJson);
                                                    jsonObject.put("district_name", value);
                                                    mainJson = jsonObject.toString();

                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setSelected_position(0);
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setContent("");

                                                    TalukaDbHelper dbHelper = new TalukaDbHelper(context);
                                                    AddClientActivity addClientActivity = (AddClientActivity) context;


                                                    // single quotes are doubled so the name stays one SQL literal
                                                    String l_id = new DistrictDbHelper(context).getCommonDbHelper()
                                                            .getParticular("r_id", "WHERE district_name='" + value.replace("'", "''") + "'");

                                                    // The district's r_id, looked up by name, filters
                                                    // the taluka rows; their taluka_name values become
                                                    // the next bean's options.
                                                    String sql = "WHERE district_id=" + l_id;
                                                    JSONArray jsonArray = dbHelper.getCommonDbHelper().getAll(sql);
                                                    itemList.get(tempItemList.get(getAdapterPosition()) + 1).setOptions_list(AddClientActivity.getArrayFromJsonArray("taluka_name", jsonArray));
                                                    notifyItemChanged(getAdapterPosition()+1);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                break;

                                            case "marital_status":

                                                for(int i=0;i<itemList.size();i++)
                                                {
                                                    if(itemList.get(i).getKey_tag().equals("husband_dob"))
                                                    {
                                                        LogUtils.d("husband_dob"+"=="+itemList.get(i).getSelected_position()
                                                                +"/"+AppUtils.getAge(itemList.get(i).getContent()));
                                                        // When option 4 is chosen and husband_dob gives an
                                                        // age under 58, that date is cleared and its row
                                                        // rebound. Only the first husband_dob bean is
                                                        // checked.
                                                        if(itemList.get(tempItemList.get(getAdapterPosition())).getSelected_position() == 4
                                                                && AppUtils.getAge(itemList.get(i).getContent()) < 58)
                                                        {
                                                            itemList.get(i).setContent("");
                                                            notifyItemChanged(tempItemList.indexOf(i));
                                                        }
                                                        break;
                                                    }
                                                }


                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }, 500);


                            }

                            @Override
                            public void getMultiSelectorValue(List<String> selected_values, StringBuilder selected_ids, String value,
                                                              StringBuilder selected_values_text) {

                            }
                        }, "", content.getResources().getString(R.string.select));

                    }
                });
            }

        }

    }

    /**
     * Holds the submit row. Its button is bound once here and never in onBindViewHolder.
     */
    public class SubmitHolder extends RecyclerView.ViewHolder {
        Button submit_button;

        SubmitHolder(View itemView) {
            super(itemView);

            submit_button = itemView.findViewById(R.id.submit_button);
            // preventDoubleClicks guards the tap, then submitTheForm hides the button until
            // validation fails.
            submit_button.setOnClickListener(v -> {
                AppUtils.preventDoubleClicks(v);
                submitTheForm(submit_button);
            });
        }

    }

    /**
     * Read-only row with no listeners. updateView converts fields to this type once their values
     * are filled in from elsewhere.
     */
    public class AutoFillHolder extends RecyclerView.ViewHolder {
        TextView title, position;
        TextView content;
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
     * Holds the text input row. In editable mode a TextWatcher keeps the bean's content in sync
     * with the field and checks the format as the user types. In read-only mode the field cannot
     * take focus or clicks.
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
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // For every key except the seven listed, typing installs an alphabet
                        // filter that replaces the filter set during binding. address1 and
                        // address2 get mode 2, which allows letters and digits with no spaces, so
                        // "Flat 4B" becomes "Flat4B". All other keys get mode 1, which allows
                        // letters and spaces.
                        if (!itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("mobile") &&
                                !itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("kyc_aadhar") &&
                                !itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("pincode") &&
                                !itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("kyc_aadhar_m") &&
                                !itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("nominee_age") &&
                                !itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("voterid") &&
                                !itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("voterid_m")) {

                            if(itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("address1") ||
                                    itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("address2"))
                                content.setFilters(new InputFilter[]{getEditTextFilterAlphabets(2)});
                            else
                                content.setFilters(new InputFilter[]{getEditTextFilterAlphabets(1)});
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // The stored content is trimmed, so "  abc " is saved as "abc" while the
                        // field still shows the spaces.
                        itemList.get(tempItemList.get(getAdapterPosition())).setContent(editable.toString().trim());

                        // After a submit attempt, an empty mandatory field shows the mandatory
                        // error first. Otherwise, non-empty text is checked by input type, and
                        // empty non-mandatory text leaves the error label as it was.
                        if (showErrors && itemList.get(tempItemList.get(getAdapterPosition())).isMandatory() &&
                                !AppUtils.is_valid(itemList.get(tempItemList.get(getAdapterPosition())).getContent()))
                            setError(error_tv, R.string.mandatory_filed);
                        else if (editable.toString().length() > 0) {
                            switch (itemList.get(tempItemList.get(getAdapterPosition())).getInput_type()) {
                                case 111:
                                    if (!AppUtils.isValidMobileNumber(editable.toString()))
                                        setError(error_tv, R.string.invalid_phone_number);
                                    else
                                        removeError(error_tv);
                                    break;
                                case 112:
                                    if (!AppUtils.validAadharNumber(editable.toString()))
                                        setError(error_tv, R.string.invalid_aadhar_number);
                                    else
                                        removeError(error_tv);
                                    break;
                                case 115:
                                    if (!AppUtils.isPostalCode(editable.toString()))
                                        setError(error_tv, R.string.invalid_postalcode);
                                    else
                                        removeError(error_tv);
                                    break;
                                case 113:
                                    if (!AppUtils.isVoterId(editable.toString()))
                                        setError(error_tv, R.string.invalid_voterid);
                                    else
                                        removeError(error_tv);
                                    break;
                                case 114:
                                    if (!AppUtils.isRationCard(editable.toString()))
                                        setError(error_tv, R.string.invalid_rationcard);
                                    else
                                        removeError(error_tv);
                                    break;
                                // For type 444, only address1 is checked: fewer than 12 trimmed
                                // characters show invalid_address, which matches the check in
                                // prepareJson.
                                case 444:
                                    if (itemList.get(tempItemList.get(getAdapterPosition())).getKey_tag().equals("address1"))
                                    {
                                        if (editable.toString().trim().length() < 12)
                                            setError(error_tv, R.string.invalid_address);
                                        else
                                            removeError(error_tv);
                                    }
                                    break;
                                // Any other input type clears the error as soon as the text is
                                // non-empty.
                                default:
                                    removeError(error_tv);
                                    break;

                            }

                        }
                    }
                });

                content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                        // On the Next action, the listener returns true only when a view exists
                        // below and moving focus forward fails. Otherwise it returns false and the
                        // default handling runs.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            View focus_on = view.focusSearch(View.FOCUS_DOWN);
                            return focus_on != null && !view.requestFocus(View.FOCUS_FORWARD);
                        }

                        return false;
                    }
                });
            } else {
                // Read-only fields cannot take focus or clicks, so no keyboard opens.
                content.setFocusable(false);
                content.setClickable(false);
            }

        }
    }

    /**
     * Holds the radio row. Its buttons are built on each bind in onBindViewHolder, because the
     * number of options and the selection change from bean to bean.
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
}

/*
 * Binds locally stored client entries to a RecyclerView list, and shows one placeholder row from
 * the no-record layout when the list is null or empty. The integer modifyClient is fixed at
 * construction and decides what each row shows and what a tap does. In modes 2 and CB_CHECK the
 * row shows the client ID and center name. In CB_CHECK mode the status icon reflects a credit
 * rating score, and a tap asks the hosting CbCheckListActivity for a new rating, which is written
 * back to the list and the client entry table. Other modes open AddClientActivity for the tapped
 * entry, so pojoList and IDs are read by the same index.
 */
package selnolia.dhwani.com.selnolia1.add_client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;

import java.util.ArrayList;
import java.util.List;

import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.cb_check.CbCheckListActivity;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;

import org.json.JSONArray;
import org.json.JSONObject;


public class AddClientListAdapter extends RecyclerView.Adapter<AddClientListAdapter.MyViewHolder> {


    /**
     * Mode value for the credit-check list; it turns on the rating icons, the rating dialog and
     * the tap path that writes a new rating back.
     */
    public static final int CB_CHECK = 3;
    public Context context;
    List<ClientEntryPojo> pojoList;
    /**
     * Database row ids matched by index to pojoList; a tap outside CB_CHECK mode passes
     * IDs.get(position) to the edit screen, so this list must be at least as long as pojoList.
     */
    ArrayList<String> IDs;
    /**
     * Mode read by binding and by every view holder; 2 and CB_CHECK show the client ID and center,
     * while any other value shows the village and opens the edit screen on tap.
     */
    int modifyClient = 0;

    public AddClientListAdapter(Context context, List<ClientEntryPojo> pojoList, ArrayList<String> ids, int modifyClient) {
        this.context = context;
        this.pojoList = pojoList;
        this.IDs = ids;
        this.modifyClient = modifyClient;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 11 selects the no-record layout and 22 the client row layout in onCreateViewHolder;
        // the type depends only on whether the list is empty, so all rows share one type at a
        // time.
        if (pojoList == null || pojoList.size() == 0) {
            return 11;
        }
        return 22;
    }

    @Override
    public AddClientListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;


        if (viewType == 22) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_client_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_rec_layout, parent, false);
        }

        return new AddClientListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // For the placeholder row the holder fields were never looked up and pojoList has no
        // element at the position, so the first line throws and the catch only logs it, leaving
        // the no-record layout as inflated.
        try {

            holder.nameTv.setText(pojoList.get(position).getFname() + " " + pojoList.get(position).getLname());
            // Only a nominee relationship of exactly "128" switches the second line to the husband
            // label and the husband's names; any other or missing value shows the nominee label
            // with whichever nominee name parts are present.
            if (AppUtils.is_valid(pojoList.get(position).getNominee_relationship()) && (pojoList.get(position).getNominee_relationship().equals("128"))) {
                holder.fnameTitle.setText(context.getString(R.string.husband_name));
                holder.fnameTv.setText(pojoList.get(position).getHusband_fname() + " " + pojoList.get(position).getHusband_lname());
            } else {
                holder.fnameTitle.setText(context.getString(R.string.nominee_name));
                // Built piece by piece so a missing name part adds no "null" text; with only a
                // last name the result starts with a space.
                String name = "";
                if (AppUtils.is_valid(pojoList.get(position).getNominee_fname())) {
                    name = name + pojoList.get(position).getNominee_fname();
                }
                if (AppUtils.is_valid(pojoList.get(position).getNominee_lname())) {
                    name = name + " " + pojoList.get(position).getNominee_lname();
                }
                holder.fnameTv.setText(name);
            }
            // The client ID is only filled in these modes because the holder hides the ID views in
            // the others; the location line shows the center name here and the village otherwise.
            if (modifyClient == 2 || modifyClient == CB_CHECK) {
                holder.clientID.setText(pojoList.get(position).getClient_id());
                holder.villageTv.setText(pojoList.get(position).getCenter_name());
            } else {
                holder.villageTv.setText(pojoList.get(position).getVillage());
            }


            // Reset first because holders are recycled; without it an error text from an earlier
            // row would stay visible on a row that has none.
            holder.error_tv.setVisibility(View.GONE);
            if (AppUtils.is_valid(pojoList.get(position).getError())) {
                holder.error_tv.setText(pojoList.get(position).getError());
                holder.error_tv.setVisibility(View.VISIBLE);
            }

            // Upload status "1" clears the icon and takes priority over everything else; otherwise
            // CB_CHECK rows get a score-based icon and other modes get the arrow.
            if (AppUtils.is_valid(pojoList.get(position).getUpload_status())
                    && pojoList.get(position).getUpload_status().equals("1")) {
                holder.status_iv.setImageResource(0);
            } else if (modifyClient == CB_CHECK) {
                setRelevantImage(context, AppUtils.getInteger(String.valueOf(pojoList.get(position).getCreditRatingScore())), holder.status_iv);
            } else {
                holder.status_iv.setImageResource(R.drawable.arrow);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 rather than 0 for a null or empty list so the single placeholder row is drawn.
        return (pojoList == null || pojoList.size() == 0) ? 1 : pojoList.size();
    }

    /**
     * Replaces both lists together and redraws every row; ids must come in the same order as the
     * entries.
     */
    public void refresh(ArrayList<ClientEntryPojo> pojoArrayList, ArrayList<String> ids) {
        this.pojoList = pojoArrayList;
        this.IDs = ids;
        notifyDataSetChanged();
    }


    /**
     * Scores 1 to 4 show a warning icon, 5 shows a star, and any other value, such as 0, shows the
     * arrow. The click listener is attached for every score, but showRelevantDialog returns
     * without showing anything outside 1 to 5.
     */
    public void setRelevantImage(Context context, int creditRatingScore, ImageView status_iv) {

        switch (creditRatingScore) {
            case 1:
            case 2:
            case 3:
            case 4:
                status_iv.setImageResource(R.drawable.ic_warning_red);
                break;
            case 5:
                status_iv.setImageResource(R.drawable.ic_stars);
                break;
            default:
                status_iv.setImageResource(R.drawable.arrow);
                break;
        }

        status_iv.setOnClickListener(view ->
                showRelevantDialog(context, creditRatingScore)
        );


    }

    /**
     * Builds a borderless dialog from successfull_dialog with a Lottie animation and a message
     * chosen by score. Scores 1 to 4 share the oops animation with their own text, and 5 uses the
     * star animation. Any other score returns before show, so no dialog appears.
     */
    public void showRelevantDialog(Context context, int creditRatingScore) {

        final Dialog dialog = new Dialog(context);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.successfull_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LottieAnimationView animationView = dialog.findViewById(R.id.animation_view);
        TextView msg_status_tv = dialog.findViewById(R.id.msg_status_tv);

        switch (creditRatingScore) {
            case 1:
                animationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(context.getString(R.string.profilerating_status1));
                break;
            case 2:
                animationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(context.getString(R.string.profilerating_status2));
                break;
            case 3:
                animationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(context.getString(R.string.profilerating_status3));
                break;
            case 4:
                animationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(context.getString(R.string.profilerating_status4));
                break;
            case 5:
                animationView.setAnimation("star_success.json");
                msg_status_tv.setText(context.getString(R.string.profilerating_status5));
                break;
            default:
                return;
        }

        // Posted to the main looper so the dialog closes itself 6000 ms after it is shown, unless
        // the user dismisses it first; an exception from dismiss is only printed.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                () -> {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                6000);


        dialog.show();
    }

    /**
     * Single-method callback that carries a newly computed rating score.
     */
    public interface OnRatedSuccessfully {
        void onRatingComputed(int creditRatingScore);
    }

    /**
     * Holds the row views; they are looked up only when pojoList has entries, so a holder made for
     * the placeholder row keeps every field null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView fnameTitle;
        TextView error_tv;
        TextView fnameTv;
        TextView clientID;
        TextView clientIDTitle;
        TextView villageTitle;
        TextView villageTv;
        ImageView status_iv;
        CardView parentPanel;

        public MyViewHolder(View view) {
            super(view);

            if (pojoList.size() > 0) {
                nameTv = view.findViewById(R.id.nameTv);
                fnameTitle = view.findViewById(R.id.fnameTitle);
                error_tv = view.findViewById(R.id.error_tv);
                fnameTv = view.findViewById(R.id.fnameTv);
                clientID = view.findViewById(R.id.clientID);
                clientIDTitle = view.findViewById(R.id.clientIDTitle);
                villageTitle = view.findViewById(R.id.villageTitle);
                villageTv = view.findViewById(R.id.villageTv);
                status_iv = view.findViewById(R.id.status_iv);
                parentPanel = view.findViewById(R.id.parentPanel);

                // getAdapterPosition returns a negative value while a row has no current position,
                // and every index into pojoList and IDs below relies on it, hence the check.
                parentPanel.setOnClickListener(view1 -> {
                    if (getAdapterPosition() >= 0) {
                        if (modifyClient == CB_CHECK) {

                            // Clients already at score 5 are not rated again. The cast requires
                            // that CB_CHECK mode is only used with a CbCheckListActivity context.
                            if (pojoList.get(getAdapterPosition()).getCreditRatingScore() != 5) {
                                ((CbCheckListActivity) context).showCreateCreditBureauDialog(context,
                                        pojoList.get(getAdapterPosition()).getClient_id(),
                                        creditRatingScore -> {
                                            // Memory is updated and the row redrawn before the
                                            // database is touched, so the icon changes even if the
                                            // write below fails and is only logged.
                                            pojoList.get(getAdapterPosition()).setCreditRatingScore(creditRatingScore);
                                            notifyItemChanged(getAdapterPosition());
                                            try {
                                                ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
                                                // Finds the stored row by escaped client_id, takes
                                                // the first match and rewrites it with the new score
                                                // under its own id; if no row matches,
                                                // getJSONObject(0) throws and the catch logs it.
                                                JSONArray array = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE client_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(pojoList.get(getAdapterPosition()).getClient_id())));
                                                JSONObject object = array.getJSONObject(0);
                                                object.put("creditRatingScore", creditRatingScore);
                                                clientEntryDbHelper.getCommonDbHelper().update(object.getInt("id"), object);
                                            } catch (Exception e) {
                                                LogUtils.e(Log.getStackTraceString(e));
                                            }
                                        });
                            }

                        } else {
                            // Outside CB_CHECK mode a tap opens the edit form with the entry under
                            // "pojo" and its database id under "id".
                            Intent intent = new Intent(context, AddClientActivity.class);
                            intent.putExtra("pojo", pojoList.get(getAdapterPosition()));
                            intent.putExtra("id", IDs.get(getAdapterPosition()));
                            context.startActivity(intent);
                        }
                    }
                });

                // The mode never changes after construction, so visibility and the center label
                // are set once per holder rather than on each bind.
                if (modifyClient == 2 || modifyClient == CB_CHECK) {
                    clientID.setVisibility(View.VISIBLE);
                    clientIDTitle.setVisibility(View.VISIBLE);
                    villageTitle.setText(context.getString(R.string.center));
                } else {
                    clientID.setVisibility(View.GONE);
                    clientIDTitle.setVisibility(View.GONE);
                }
            }
        }
    }
}

/*
 * Binds saved centre records to rows that reuse the client item layout, with the meeting time in
 * its second text slot. Two view types keep the placeholder apart: 11 inflates no_rec_layout when
 * the list is null or empty, and 22 inflates a centre row. pojoList and IDs are read by the same
 * index, so refresh replaces both together.
 */
package selnolia.dhwani.com.selnolia1.add_group_center;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;

import java.util.ArrayList;

import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterPojo;

/**
 * Lists saved centres (createcenter rows), like AddClientListAdapter does for clients. An empty list shows one placeholder
 * row. Tapping a centre opens AddCenterActivity with the pojo and its local row id.
 */
public class AddCenterListAdapter extends RecyclerView.Adapter<AddCenterListAdapter.MyViewHolder> {

    Context context;
    ArrayList<CreateCenterPojo> pojoList;
    /**
     * Local row ids, one per entry of pojoList at the same index.
     */
    ArrayList<String> IDs;

    public AddCenterListAdapter(Context context, ArrayList<CreateCenterPojo> pojoList, ArrayList<String> ids) {
        this.context = context;
        this.pojoList = pojoList;
        this.IDs = ids;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: with no data, the single row at position 0 gets type 11;
        // otherwise every row gets 22.
        return pojoList == null || pojoList.size() == 0 ? 11 : 22;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType == 22 ? R.layout.add_client_item : R.layout.no_rec_layout, parent, false);
        // The flag lets the holder skip the centre-row view lookups for the placeholder.
        return new MyViewHolder(itemView, viewType == 22);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Placeholder rows have no views to fill.
        if (!holder.isCentre) {
            return;
        }
        try {
            CreateCenterPojo pojo = pojoList.get(position);
            holder.nameTv.setText(pojo.getName());
            holder.fnameTv.setText(pojo.getMeeting_time());
            holder.villageTv.setText(pojo.getVillage());
            // Holders are reused, so the error line is hidden first; otherwise a row without an
            // error could show the error of the centre bound there before.
            holder.error_tv.setVisibility(View.GONE);
            if (AppUtils.is_valid(pojo.getError())) {
                holder.error_tv.setText(pojo.getError());
                holder.error_tv.setVisibility(View.VISIBLE);
            }
            // Upload status "1" clears the icon (resource 0 sets no image); any other value, or
            // none, shows the arrow.
            if (AppUtils.is_valid(pojo.getUpload_status()) && pojo.getUpload_status().equals("1")) {
                holder.status_iv.setImageResource(0);
            } else {
                holder.status_iv.setImageResource(R.drawable.arrow);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    @Override
    public int getItemCount() {
        // One row is reported when the list is null or empty, so the placeholder can appear.
        return pojoList == null || pojoList.size() == 0 ? 1 : pojoList.size();
    }

    public void refresh(ArrayList<CreateCenterPojo> pojoArrayList, ArrayList<String> ids) {
        this.pojoList = pojoArrayList;
        this.IDs = ids;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        boolean isCentre;
        TextView nameTv, fnameTitle, fnameTv, error_tv, clientID, clientIDTitle, villageTv;
        ImageView status_iv;
        CardView parentPanel;

        public MyViewHolder(View view, boolean isCentre) {
            super(view);
            this.isCentre = isCentre;
            if (!isCentre) {
                return;
            }
            nameTv = view.findViewById(R.id.nameTv);
            fnameTitle = view.findViewById(R.id.fnameTitle);
            fnameTv = view.findViewById(R.id.fnameTv);
            error_tv = view.findViewById(R.id.error_tv);
            clientID = view.findViewById(R.id.clientID);
            clientIDTitle = view.findViewById(R.id.clientIDTitle);
            villageTv = view.findViewById(R.id.villageTv);
            status_iv = view.findViewById(R.id.status_iv);
            parentPanel = view.findViewById(R.id.parentPanel);
            // The client layout is relabelled for centres: the father-name title reads meeting
            // time, and the client-id pair is hidden.
            fnameTitle.setText(context.getString(R.string.meeting_time));
            clientID.setVisibility(View.GONE);
            clientIDTitle.setVisibility(View.GONE);
            parentPanel.setOnClickListener(v -> {
                // getAdapterPosition is -1 (NO_POSITION) while the row is being removed or is not
                // yet laid out, so such taps are ignored.
                if (getAdapterPosition() >= 0) {
                    Intent intent = new Intent(context, AddCenterActivity.class);
                    // The pojo goes as an extra, and the id from IDs at the same position goes
                    // under "id".
                    intent.putExtra("pojo", pojoList.get(getAdapterPosition()));
                    intent.putExtra("id", IDs.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }
    }
}

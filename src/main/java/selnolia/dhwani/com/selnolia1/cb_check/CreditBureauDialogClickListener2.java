/*
 * Forwards a click to CbCheckListActivity's _lambda_showCreateCreditBureauDialog_10, passing the
 * loan products helper, context and two text views captured at construction, then the clicked
 * view.
 */
package selnolia.dhwani.com.selnolia1.cb_check;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class CreditBureauDialogClickListener2 implements View.OnClickListener {
  public final CbCheckListActivity activity;
  public final LoanProductsDbHelper loanProductsDbHelper;
  public final Context context;
  public final TextView textView1;
  public final TextView textView2;

  public CreditBureauDialogClickListener2(CbCheckListActivity activity,
                                          LoanProductsDbHelper loanProductsDbHelper, Context context,
                                          TextView textView1, TextView textView2) {
    this.activity = activity;
    this.loanProductsDbHelper = loanProductsDbHelper;
    this.context = context;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  public void onClick(View view) {
    // Arguments follow the constructor's order, with the view added last; the captured references
    // stay fixed for the listener's whole life.
    activity._lambda_showCreateCreditBureauDialog_10(loanProductsDbHelper,
        context, textView1, textView2, view);
  }
}

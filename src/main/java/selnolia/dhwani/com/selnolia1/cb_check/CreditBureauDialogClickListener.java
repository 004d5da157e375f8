/*
 * Forwards a button click to the owning CbCheckListActivity. The constructor captures three text
 * views, a context, both database helpers, a string value and a dialog. onClick passes all of them
 * in that order, plus the clicked view, to the activity's _lambda_showCreateCreditBureauDialog_12
 * method.
 */
package selnolia.dhwani.com.selnolia1.cb_check;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import selnolia.dhwani.com.selnolia1.dbhelpers.LoanPurposeDbHelper;

public final class CreditBureauDialogClickListener implements View.OnClickListener {
  public final CbCheckListActivity activity;
  public final TextView textView1;
  public final Context context;
  public final TextView textView2;
  public final LoanProductsDbHelper loanProductsDbHelper;
  public final LoanPurposeDbHelper loanPurposeDbHelper;
  public final TextView textView3;
  public final String value;
  public final Dialog dialog;

  public CreditBureauDialogClickListener(CbCheckListActivity activity, TextView textView1,
                                         Context context, TextView textView2, LoanProductsDbHelper loanProductsDbHelper,
                                         LoanPurposeDbHelper loanPurposeDbHelper, TextView textView3,
                                         String value, Dialog dialog) {
    this.activity = activity;
    this.textView1 = textView1;
    this.context = context;
    this.textView2 = textView2;
    this.loanProductsDbHelper = loanProductsDbHelper;
    this.loanPurposeDbHelper = loanPurposeDbHelper;
    this.textView3 = textView3;
    this.value = value;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // Every field is final and set once in the constructor, so each click passes the same objects
    // that were supplied when the listener was built; the clicked view always goes last.
    activity._lambda_showCreateCreditBureauDialog_12(textView1, context,
        textView2, loanProductsDbHelper, loanPurposeDbHelper, textView3, value, dialog, view);
  }
}

/*
 * Shows a company's branches in a dialog with the company name and an outlet count. The name and
 * branch list travel in the fragment arguments, which onCreate reads back. Tapping a branch passes
 * it to the selection listener and closes the dialog. Cancel closes it without a callback.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenradex.vouch365.nabiqasim.R;

import java.util.ArrayList;
import java.util.List;

public class BranchSelectionDialog extends DialogFragment {
    /**
     * Unless a caller sets this listener first, onCreate takes the host activity, also when the
     * system recreates the dialog.
     */
    public BranchSelectionListener mBranchSelectionListener;
    private TextView btnCancel,
            txtSPBranchCount,
            txtSPName;
    private String spName;
    private ListView lstSPBranches;
    private List<SPBranch> mSPBranchList;

    public BranchSelectionDialog() {

    }

    /**
     * The cast requires the list to be an ArrayList, or it throws ClassCastException. SPBranch
     * must be Parcelable to be stored in the Bundle.
     */
    public static BranchSelectionDialog newInstance(String spName, List<SPBranch> spBranches) {
        BranchSelectionDialog fragment = new BranchSelectionDialog();
        Bundle args = new Bundle();
        args.putString("spName", spName);
        args.putParcelableArrayList("spBranchList", (ArrayList<? extends Parcelable>) spBranches);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBranchSelectionListener == null)
            mBranchSelectionListener = (BranchSelectionListener) getActivity();

        // Without arguments the branch list stays null, so onCreateDialog depends on creation
        // through newInstance.
        if (getArguments() != null) {
            mSPBranchList = getArguments().getParcelableArrayList("spBranchList");
            spName = getArguments().getString("spName");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.BranchSelectionDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the AlertDialog supplies the container when the view is set.
        View layout = inflater.inflate(R.layout.dialog_sp_branches, null);
        lstSPBranches = (ListView) layout.findViewById(R.id.lstSPBranches);
        btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
        txtSPBranchCount = (TextView) layout.findViewById(R.id.txtSPLocCount);
        txtSPName = (TextView) layout.findViewById(R.id.txtSPName);
        final BranchListAdapter branchListAdapter = new BranchListAdapter(getActivity(), mSPBranchList);
        lstSPBranches.setAdapter(branchListAdapter);
        // For example, a list of three branches shows "3 Outlets".
        txtSPBranchCount.setText(mSPBranchList.size() + " Outlets");
        txtSPName.setText(spName);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        alertDialogBuilder.setView(layout);
        lstSPBranches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener receives the tapped branch before dismiss closes the dialog.
                mBranchSelectionListener.onBranchSelected((SPBranch) branchListAdapter.getItem(i));
                dismiss();
            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * The host activity must implement this unless a caller sets the listener before onCreate.
     */
    public interface BranchSelectionListener {
        void onBranchSelected(SPBranch spBranch);
    }
}

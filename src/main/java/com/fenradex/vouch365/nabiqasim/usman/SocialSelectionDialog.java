/*
 * Shows a provider's links in a dialog and reports the one the user taps. newInstance puts the
 * name and list into the arguments, onCreate reads the list back and resolves the listener, and
 * onCreateDialog builds the list view inside an AlertDialog. Tapping a row passes that SPLink to
 * the listener and dismisses the dialog; Cancel only dismisses it.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenradex.vouch365.nabiqasim.R;

import java.util.ArrayList;
import java.util.List;

public class SocialSelectionDialog extends DialogFragment{


    private List<SPLink> mSPLinkList;
    /**
     * Unless a caller sets this listener first, onCreate takes the host activity, also when the
     * system recreates the dialog.
     */
    public SocialSelectionListener mSocialSelectionListener;
    private ListView lstSPLinks;
    private TextView btnCancel,txtSPName;

    /**
     * The framework recreates fragments through this no-argument constructor, so data travels in
     * the arguments instead.
     */
    public SocialSelectionDialog() {
        // Required empty public constructor
    }


    public interface SocialSelectionListener {
        void onSocialSelected(SPLink sLink);
    }

    /**
     * spLinkList must actually be an ArrayList, or the cast throws ClassCastException.
     */
    public static SocialSelectionDialog newInstance(String spName, List<SPLink> spLinkList) {
        SocialSelectionDialog dialog = new SocialSelectionDialog();
        Bundle args = new Bundle();
        args.putString("spName", spName);
        args.putParcelableArrayList("spLinkList", (ArrayList<SPLink>) spLinkList);
        dialog.setArguments(args);
        return dialog;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host activity does not implement SocialSelectionListener, the cast below throws
        // ClassCastException.
        if (mSocialSelectionListener == null)
            mSocialSelectionListener = (SocialSelectionListener) getActivity();
        // Without arguments mSPLinkList stays null, so the dialog needs to be made through
        // newInstance.
        if (getArguments() != null) {
            mSPLinkList=getArguments().getParcelableArrayList("spLinkList");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BranchSelectionDialog);

        // Inflated with no parent, since the builder attaches the view itself when the dialog is
        // built.
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.dialog_sp_branches, null);
        lstSPLinks=(ListView)sheetView.findViewById(R.id.lstSocial);
        btnCancel=(TextView)sheetView.findViewById(R.id.btnCancel);

        final SocialListAdapter socialListAdapter=new SocialListAdapter(getActivity(),mSPLinkList);

        lstSPLinks.setAdapter(socialListAdapter);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        builder.setView(sheetView);

        lstSPLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItem returns Object, so the row item is cast back to the SPLink passed in.
                mSocialSelectionListener.onSocialSelected((SPLink) socialListAdapter.getItem(position));
                dismiss();
            }
        });

        return builder.create();
    }

}

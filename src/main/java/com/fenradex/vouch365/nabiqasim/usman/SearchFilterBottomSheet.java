/*
 * Shows a bottom sheet of paired include/exclude toggles for one search category and hands the
 * chosen filters back to a host callback. newInstance packs the category and any earlier
 * selections into the fragment arguments. onCreateDialog unpacks them, and setupDialog inflates
 * the layout, registers that category's toggles, makes their cards visible and re-checks the saved
 * choices. The map tglStates is keyed by toggle tag; onCheckedChanged keeps it in step with the
 * toggles, clearFilters empties it and Done passes it to mFilterData. setupDialog must run before
 * the listener or clearFilters, because it fills buttons and makes sure tglStates is not null.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.fenradex.vouch365.nabiqasim.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

public class SearchFilterBottomSheet extends BottomSheetDialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Only used as the log tag in the Done handler.
     */
    public static final String TAG = "ContactMultiSelectBS";

    /**
     * Host callback: onSelected receives a map from each filter tag to "1" (include) or "0"
     * (exclude).
     */
    public interface FilterData {
        void onSelected(HashMap<String,String> data);
    }

    public FilterData mFilterData;
    /**
     * Read from the arguments; it decides which toggles setupDialog registers.
     */
    private String   category;
    private Button    btnDone,btnClear;
    private Toolbar  toolbar;
    /**
     * Current selection. A key is the tag shared by an include/exclude pair, so there is at most
     * one entry per filter, and its value is "1" or "0".
     */
    private HashMap<String,String> tglStates;
    /**
     * Only toggles put here get the check listener and a visible card. The map stays empty for
     * "travel", "kids" and any category the switch does not list.
     */
    private HashMap<ToggleButton,Integer> buttons;

    /**
     * The keys "category" and "filters" must match the ones onCreateDialog reads. A HashMap can be
     * stored with putSerializable because it implements Serializable.
     */
    public static SearchFilterBottomSheet newInstance(String categories, HashMap<String,String> data) {
        SearchFilterBottomSheet bs = new SearchFilterBottomSheet();
        Bundle arguments = new Bundle();
        arguments.putString("category", categories);
        arguments.putSerializable("filters", data);
        bs.setArguments(arguments);
        return bs;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments (a fragment not built through newInstance) both fields stay null. A
        // null category then makes the switch in setupDialog throw.
        if(getArguments()!=null){
            tglStates = (HashMap<String, String>) getArguments().getSerializable("filters");
            category = getArguments().getString("category");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // setupDialog runs after onCreateDialog, so category and tglStates have already been read
        // from the arguments here.
        dialog.setContentView(R.layout.bottom_sheet_search_filters);

        toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        toolbar.setTitle("Filters");

        btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnClear = (Button) dialog.findViewById(R.id.btnClear);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"Data: "+tglStates.toString());
                // mFilterData must be assigned before Done is pressed. The receiver gets the very
                // map this sheet edits, not a copy.
                mFilterData.onSelected(tglStates);
                dismiss();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
            }
        });

        // Each toggle maps to its filter value: 1 = include, 0 = exclude
        buttons = new HashMap<>();
        // A switch on a null String throws NullPointerException, so a category is required. An
        // unlisted name falls through every case and leaves buttons empty.
        switch(category){
            case "restaurant":{
                // Restoring and mutual exclusion match toggles by tag, so each Include/Exclude
                // pair in the layout must carry the same tag.
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeBakery),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeBakery),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeBrunch),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeBrunch),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeBuffet),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeBuffet),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeGroups),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeGroups),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeHalal),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeHalal),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeKids),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeKids),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeLiveE),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeLiveE),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeOutC),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeOutC),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeOutH),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeOutH),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeOutS),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeOutS),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeParking),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeParking),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludePets),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludePets),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeSmokeIn),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeSmokeIn),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeSmokeOut),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeSmokeOut),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeSmokeSh),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeSmokeSh),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeSports),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeSports),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludePlayArea),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludePlayArea),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeTakeaway),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeTakeaway),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeValet),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeValet),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeWheelCh),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeWheelCh),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeWifi),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeWifi),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeDelivery),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeDelivery),0);
                break;
            }
            case "body":{
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeByappon),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeByappon),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeCofrie),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeCofrie),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeFaciin),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeFaciin),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeFaciout),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeFaciout),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeRefresh),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeRefresh),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeCerti),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeCerti),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeFeonly),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeFeonly),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeMaonly),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeMaonly),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeParking),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeParking),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeValet),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeValet),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludePlayArea),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludePlayArea),0);
                break;

            }
            case "services":{
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludePickdrop),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludePickdrop),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeByappon),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeByappon),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeDelivery),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeDelivery),0);
                break;

            }
            case "leisure":{
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeAgerest),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeAgerest),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeAvia),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeAvia),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeBoating),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeBoating),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeDessafari),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeDessafari),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeExtremes),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeExtremes),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeFishing),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeFishing),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeGolf),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeGolf),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeHeighrest),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeHeighrest),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeHoliprog),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeHoliprog),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeActin),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeActin),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludePlayin),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludePlayin),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeMotors),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeMotors),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeActout),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeActout),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludePlayout),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludePlayout),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeRacqs),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeRacqs),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeTeams),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeTeams),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeThemep),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeThemep),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeWaterp),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeWaterp),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeWaters),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeWaters),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeKids),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeKids),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeLiveE),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeLiveE),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeOutC),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeOutC),0);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglIncludeParking),1);
                buttons.put((ToggleButton) dialog.findViewById(R.id.tglExcludeParking),0);
                break;
            }
            case "travel":{
                break;

            }
            case "kids":{
                break;

            }
        }

        // The listener is attached before the restore step, so the setChecked calls there also run
        // through onCheckedChanged. The cast assumes every toggle sits three parent levels below a
        // CardView.
        for(ToggleButton button:buttons.keySet()){
            button.setOnCheckedChangeListener(this);
            ((CardView)button.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
        }

        // Restore previously selected filters
        if(tglStates!=null && tglStates.size()>0) {
            // Example: a saved entry with value "0" checks only the toggle of that tag mapped to
            // 0, which is the exclude toggle. A key whose tag has no registered toggle matches
            // nothing and stays in the map.
            for (String key: tglStates.keySet()) {
                for (ToggleButton tgl : buttons.keySet()) {
                    // The tag must not be null, and every saved value must parse as an int, or
                    // parseInt throws NumberFormatException. Comparing the Integer from buttons
                    // with the int unboxes it, so the comparison is by value.
                    if (tgl.getTag().toString().equals(key)
                        && buttons.get(tgl)==Integer.parseInt(tglStates.get(key)) )
                    {
                        // This fires onCheckedChanged, which writes the same key with the value it
                        // already has and unchecks the sibling. The set of keys being iterated
                        // therefore does not change.
                        tgl.setChecked(true);
                    }
                }
            }
        }else
            tglStates = new HashMap<>();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a toggle records its value and turns off the other toggle of the pair.
        if(isChecked) {
            // buttonView is always a key in buttons, because only registered toggles get this
            // listener. Its 1 or 0 is stored as the string "1" or "0".
            tglStates.put(buttonView.getTag().toString(),buttons.get(buttonView).toString());
            // Include and exclude toggles of the same filter are mutually exclusive
            for (ToggleButton tgl : buttons.keySet()) {
                if(tgl.getTag().toString().equals(buttonView.getTag().toString())
                        && tgl!=buttonView){
                    // Unchecking the sibling calls back into this method with isChecked false. In
                    // that nested call the toggle just checked is still checked, so the entry
                    // written above is not removed.
                    tgl.setChecked(false);
                }

            }
        }else {
            // Example: the user unchecks an include toggle whose exclude partner is already off;
            // the partner matches every condition, so the tag's entry is removed. Removal only
            // happens when a partner with the same tag exists, so every filter depends on having a
            // pair.
            for (ToggleButton tgl : buttons.keySet()) {
                if(tgl.getTag().toString().equals(buttonView.getTag().toString())
                        && tgl!=buttonView
                        && !tgl.isChecked()){
                    tglStates.remove(buttonView.getTag().toString());
                }
            }
        }
    }

    /**
     * Must be called after setupDialog, since buttons is null until then. It empties the same map
     * that Done hands to the receiver.
     */
    public void clearFilters() {
        // Each setChecked(false) on a checked toggle goes through onCheckedChanged and removes
        // that pair's entry.
        for(ToggleButton tgl:buttons.keySet()){
            tgl.setChecked(false);
        }
        // This also drops entries that no registered toggle covers, such as saved keys that did
        // not match any toggle of this category.
        tglStates.clear();
    }
}

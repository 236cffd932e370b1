/*
 * Dialog offering to buy a catalog song with coins. newInstance stores the entry as a parcelable
 * argument, onCreate reads it back, and onCreateView writes its price and title into the
 * description. Pressing the exchange button records the song as paid with coins, logs the purchase
 * and deducts the coins. It then broadcasts balance and list refreshes, starts the song and closes
 * the dialog.
 */
package com.callavex.guitar.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.PaymentType;
import com.callavex.guitar.user.songs.PurchasedSongsTable;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.SongListHelper;

import java.util.Date;

public class ExchangePopup extends YokeeDialogFragment implements View.OnClickListener {

    /**
     * Guards against a second purchase from repeated taps before the dialog closes; reset in
     * onCreate.
     */
    private boolean exchangeClicked;
    private CatalogSongEntry entry;

    public static ExchangePopup newInstance(CatalogSongEntry entry) {
        ExchangePopup dialog = new ExchangePopup();
        Bundle args = new Bundle();
        args.putParcelable("catalog_song_entry_extra", entry);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.exchange_btn:
            if (!exchangeClicked) {
                onExchangeClicked();
                exchangeClicked = true;
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onCreateView, so entry is ready before any view code uses it.
        entry = (CatalogSongEntry) getArguments().getParcelable("catalog_song_entry_extra");
        exchangeClicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_get_new_song, container, false);
        view.findViewById(R.id.exchange_btn).setOnClickListener(this);
        TextView text = (TextView) view.findViewById(R.id.get_new_song_description_first);
        text.setText(getString(R.string.get_new_song_description, entry.getPrice(), entry.getSongTitle()));
        setBackgroundColor();
        
        return view;
    }

    protected void onExchangeClicked() {

        // Marks the song as owned through coins, with the current time as its last play date.
        new MySongEntry.Builder(entry.getUID())
            .setPaymentType(PaymentType.COINS)
            .setLastplayDate(new Date())
            .create()
            .updateSong();
        PurchasedSongsTable.addAsync(new PurchasedSongsTable.Entry(entry.getPrice(), entry.getUID()));
        // The coins spent equal the entry price, the same value stored in the purchase record
        // above.
        BalanceHelper.spendCoins(entry.getPrice(), "coins");
        getActivity().sendBroadcast(new Intent("action_update_balance_in_ui"));
        getActivity().sendBroadcast(new Intent("update_lists"));
        SongListHelper.startBeforeSong(entry, getActivity());
        // Dismissal comes last, so getActivity() is still available for the broadcasts and the
        // song start.
        dismiss();
    }
}

/*
 * Shows one shared progress dialog per fragment manager, found by a fixed tag, for any number of
 * clients. show adds a client and creates the dialog on first use; hide removes it and dismisses
 * the dialog once no client is left. The dialog can be cancelled only while every registered
 * client allows it, and a user cancel notifies and drops all clients.
 */
package com.inqbarna.commonwidgets;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.ListIterator;

public class IQProgressDialog extends DialogFragment {

    public interface IQProgressClient {
        FragmentManager getFragManager();
        boolean isCancellable();
        void onUserCanceled();
    }

    private static final String TAG = "com.inqbarna.commonwidgets.IQProgressDialog";
    /**
     * Clients currently waiting on the dialog; the same client can appear more than once, and each
     * hide call removes one entry.
     */
    private ArrayList<IQProgressClient> clients;

    /**
     * Builds a client that never allows cancelling, so while it is registered the dialog stays
     * non-cancellable.
     */
    public static IQProgressClient simpleFromFragmentActivity(final FragmentActivity activity) {
        return new IQProgressClient() {
            @Override
            public FragmentManager getFragManager() {
                return activity.getSupportFragmentManager();
            }

            @Override
            public boolean isCancellable() {
                return false;
            }

            @Override
            public void onUserCanceled() {

            }
        };
    }

    public IQProgressDialog() {
        clients = new ArrayList<>();
    }

    public static void show(IQProgressClient client) {
        FragmentManager fm = client.getFragManager();

        IQProgressDialog dlg = (IQProgressDialog) fm.findFragmentByTag(TAG);
        if (null == dlg) {
            dlg = new IQProgressDialog();
            // showNow commits the fragment immediately, so a later show on the same manager finds
            // it by tag instead of creating a second one.
            dlg.showNow(fm, TAG);
        }

        dlg.clients.add(client);
        dlg.recomputeCancellable();
    }

    public static void hide(IQProgressClient client) {
        IQProgressDialog dlg = (IQProgressDialog) client.getFragManager().findFragmentByTag(TAG);
        if (null != dlg) {
            dlg.clients.remove(client);
            dlg.recomputeCancellable();
            if (dlg.clients.isEmpty())
                dlg.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Each client is told and then removed, leaving the list empty.
        ListIterator<IQProgressClient> iterator = clients.listIterator();
        while (iterator.hasNext()) {
            IQProgressClient next = iterator.next();
            next.onUserCanceled();
            iterator.remove();
        }
        super.onCancel(dialog);
    }

    private void recomputeCancellable() {
        // With no clients the loop does not run and the dialog becomes cancellable.
        boolean cancellable = true;

        ListIterator<IQProgressClient> iterator = clients.listIterator();
        while (iterator.hasNext()) {
            IQProgressClient next = iterator.next();
            if (!next.isCancellable()) {
                cancellable = false;
                break;
            }
        }

        setCancelable(cancellable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        // Keeps the screen on while the progress dialog is showing.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return dialog;
    }
}

/*
 * A Spinner that asks for confirmation before opening while a game is in progress, and tracks
 * whether it has been opened. performClick checks the shared ChessApplication.stateGame for
 * recorded moves. For the competitor and level spinners it shows an Ok/Cancel dialog and opens the
 * dropdown only if the callback receives "ok". Every actual opening goes through realPerformClick,
 * which sets the open flag and notifies the listener. performClosedEvent clears the flag and
 * reports the close.
 */
package quaviria;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.renvinor.frame.delegate.Idelegate;
import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.application.ChessApplication;

import brilenex.API_AlertDialog;

public class CustomSpinner extends Spinner {
    private boolean mOpenInitiated = false;
    private OnSpinnerEventsListener mListener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reason)

        boolean res = true;

        // A game counts as in progress only when stateGame and its move list both exist and hold
        // at least one move. With no moves, the spinner opens straight away.
        if (ChessApplication.stateGame != null && ChessApplication.stateGame.listMoves != null
                && ChessApplication.stateGame.listMoves.size() != 0) {

            if (getId() == R.id.spDoithu) {
                // The context is cast to Activity, so this spinner must be created with an
                // Activity context or the cast throws.
                API_AlertDialog.showAlertDialog((Activity) getContext(), "Confirm",
                        "Changing competitor will cancel the current game. Are you sure?",
                        "Ok", "Cancel", true, new Idelegate() {

                            @Override
                            public void callBack(Object data, int where) {
                                if (String.valueOf(data).equals("ok")) {
                                    realPerformClick();
                                }
                            }
                        });
                // Returns false because the dropdown is not shown yet. It opens later from the
                // dialog callback, if the user confirms.
                res = false;
            } else if (getId() == R.id.spLevel) {
                API_AlertDialog.showAlertDialog((Activity) getContext(), "Confirm",
                        "Changing level will cancel the current game. Are you sure?",
                        "Ok", "Cancel", true, new Idelegate() {

                            @Override
                            public void callBack(Object data, int where) {
                                if (String.valueOf(data).equals("ok")) {
                                    realPerformClick();
                                }
                            }
                        });
                res = false;
            } else {
                res = realPerformClick();
            }
        } else {
            res = realPerformClick();
        }

        return res;
    }

    private boolean realPerformClick() {
        // The flag stays true until performClosedEvent is called; nothing in this class clears it
        // when the dropdown is dismissed.
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(
            OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    public void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed();
        }
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened();

        void onSpinnerClosed();

    }
}

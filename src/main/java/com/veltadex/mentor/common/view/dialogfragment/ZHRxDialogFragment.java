/*
 * Turns the two-button dialog into an Observable<Boolean>. showObservable shows the dialog and
 * returns a subject that, on dismissal, emits true for the positive button, false for the
 * negative, or null if no button set a value, then completes.
 */
package com.veltadex.mentor.common.view.dialogfragment;

import android.content.DialogInterface;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public abstract class ZHRxDialogFragment extends ZHDialogFragment {

    private SerializedSubject<Boolean, Boolean> subject;

    private Boolean confirm = null;

    @Override
    protected void onClickPositiveButton() {
        confirm = true;
    }

    @Override
    protected void onClickNegativeButton() {
        confirm = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (subject != null) {
            subject.onNext(confirm);
            subject.onCompleted();
        }
    }

    public Observable<Boolean> showObservable() {
        // A new subject per call; as a PublishSubject it only reaches subscribers present at
        // dismissal.
        subject = new SerializedSubject<>(PublishSubject.<Boolean>create());
        show();
        return subject;
    }

}

/* Stand-in for com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver of aws-android-sdk-s3: holds the outcome of one transfer and reports it to the listener once one is set. */
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private final long bytesTotal;
    private final Exception error;

    TransferObserver(int id, long bytesTotal, Exception error) {
        this.id = id;
        this.bytesTotal = bytesTotal;
        this.error = error;
    }

    public void setTransferListener(TransferListener listener) {
        if (error == null) {
            listener.onProgressChanged(id, bytesTotal, bytesTotal);
            listener.onStateChanged(id, TransferState.COMPLETED);
        } else {
            listener.onError(id, error);
            listener.onStateChanged(id, TransferState.FAILED);
        }
    }
}

/*
 * After storage permission is granted, starts the import of the same URI again through the
 * activity's loadUri.
 */
package com.tallevel.voicechanger.activities;

class ImportPermissionRetryRunnable implements Runnable {
    final ImportFileTask owner;

    ImportPermissionRetryRunnable(ImportFileTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadUri(owner.uri);
    }
}

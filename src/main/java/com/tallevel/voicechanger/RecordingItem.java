/*
 * Holds the state of one recording row: its file path, display title, whether it is being
 * processed, and progress out of a total. It also carries a one-shot fresh flag that
 * RecordingsAdapter clears after highlighting the row once.
 */
package com.tallevel.voicechanger;

public class RecordingItem {

	protected String path;

    protected String title;
	
	protected boolean processing;

    protected int total;
	
	protected int progress;

    protected boolean fresh;

	public RecordingItem(String path, String title) {
        super();
		this.path = path;
        this.title = title;
		this.processing = false;
        this.total = 0;
		this.progress = 0;
        this.fresh = false;
	}
		
	public String getPath() {
		return this.path;
	}

    public void setTitle(String title) {
        this.title = title;
    }
		
	public String getTitle() {
		return this.title;
	}
	
	public boolean isProcessing() {
		return this.processing;
	}

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }
	
	public void resetProgress() {
		setProgress(0);
	}
	
	public int getProgress() {
		return this.progress;
	}

    public int getTotal() {
        return this.total;
    }
	
	/**
	 * Starting a run zeroes both total and progress, so the adapter shows the bar at 0 until a
	 * total is set.
	 */
	public void startProcessing() {
		this.processing = true;
        this.setTotal(0);
		this.resetProgress();
	}
	
	public void stopProcessing() {
		this.processing = false;
	}

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }
}

/*
 * Carries one frame's pixels, rotation and mirror flag to VideoRenderer.DrawByteBuffer, so the
 * draw can be posted as a Runnable; set must be called before run.
 */
package com.soltetra.anychat;

class DrawBitmapRunnable implements Runnable {

	private VideoRenderer renderer;
	private byte[] bytePixel;
	private int rotation;
	private int mirror;
	
	public DrawBitmapRunnable()
	{
		
	}
	
	public void set(VideoRenderer r, byte[] pixel, int rotation, int mirror)
	{
		this.renderer = r;
		this.bytePixel = pixel;
		this.rotation = rotation;
		this.mirror = mirror;
	}
	
	@Override
	public synchronized void run() {
		try {
			renderer.DrawByteBuffer(bytePixel, rotation, mirror);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

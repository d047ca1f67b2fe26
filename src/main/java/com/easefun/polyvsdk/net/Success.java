package com.easefun.polyvsdk.net;

/**
 *实现该接口 执行视频上传成功后的操作
 */
public interface Success {
	/**
	 * Takes no arguments, so implementations must hold any state they need.
	 */
	void run();
}

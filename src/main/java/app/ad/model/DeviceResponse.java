/*
 * Carries the registration reply: its status object and the returned UUID.
 */
package app.ad.model;

/**
 * 注册后的 应答消息
 */
public class DeviceResponse {

	private ResultStatus msg;
	/**
	 * 返回UUID
	 */
	public String	uuid;

	public ResultStatus getMsg() {
		return msg;
	}

	public void setMsg(ResultStatus msg) {
		this.msg = msg;
	}
	
}

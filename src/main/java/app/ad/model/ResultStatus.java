/*
 * Holds a reply's status code and description; code starts at -1.
 */
package app.ad.model;

/**
 * 结果信息
 */
public class ResultStatus {

	public int		code = -1;
	public String 	desc;
	
}

/*
 * Holds the relative endpoint paths that the wrappers pass to simplePost. FileAPI also appends one
 * of them to the server base to form a full address.
 */
package org.landenia.center.client.api;

public interface ReqPath {

	public static final String INFORM_CREATE = "/inform/create";
	public static final String INFORM_QUERY = "/inform/query";
	
	public static final String USER_CREATE = "/user/create";
	public static final String DOCUMENT_CREATE = "/document/create";
	public static final String DOCUMENT_QUERY = "/document/query";

	public static final String INSTITUTE_CREATE = "/institute/create";
	/**
	 * The institute query goes to queryList, not to a path named query.
	 */
	public static final String INSTITUTE_QUERY = "/institute/queryList";


	public static final String Node_QUERY = "/node/getNodeByInstituteCode";

	public static final String Node_WJ_QUERY = "/node/getWJNodeByHospitalCode";

	public static final String PAYRECORD_QUERY = "/payRecord/queryByVipNum";
    public static final String AGREEMENT_QUERY = "/agreement/queryNewByVipNum";
    public static final String AGREEMENT_SAVESEALFID = "/agreement/saveSealFid";
    
    /**
     * This path is posted to, and the response carries the token.
     */
    public static final String FILE_GET_PACKAGE_TOKEN = "/file/getPrintToken";
    /**
     * This path is never posted to here. It only becomes part of the address that getPackageURL
     * returns.
     */
    public static final String FILE_PACKAGE = "/file/packagePrint";
}

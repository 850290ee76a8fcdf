/*
 * Holds the Class objects of the endpoint wrapper classes under short constant names. Every class
 * listed here extends BaseAPI, so each one needs a CenterClient set before its calls work.
 */
package org.landenia.center.client.api;

public class API {
	
	public static final Class<InformAPI> INFORM = InformAPI.class;
	public static final Class<UserAPI> USER = UserAPI.class;
	public static final Class<DocumentAPI> DOCUMENT = DocumentAPI.class;
	public static final Class<InstituteAPI> INSTITUTE = InstituteAPI.class;
	public static final Class<NodeAPI> NODE = NodeAPI.class;
	public static final Class<PayRecordAPI> PAYRECORD = PayRecordAPI.class;
	public static final Class<AgreementAPI> AGREEMENT = AgreementAPI.class;
	
	public static final Class<FileAPI> FILE = FileAPI.class;
	
}

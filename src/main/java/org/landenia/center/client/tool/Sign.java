/*
 * Builds the request sign as the MD5 of a fixed key=value string. Both sides must build the string
 * in exactly the same way.
 */
package org.landenia.center.client.tool;

import org.landenia.center.client.CenterRequestModel;

public class Sign {

    public static String GetRequestSign (CenterRequestModel crm, String Key) {

        // The field order is fixed and the key comes last. String concatenation turns a null field
        // into the text "null", so null fields are still signed.
        String p = "FUN_CODE=" + crm.getFunCode()
                + "&NODE_ID=" + crm.getNodeId()
                + "&NODE_TYPE=" + crm.getNodeType()
                + "&INSTITUTE_CODE=" + crm.getInstituteCode()
                + "&REQ_ENCRYPTED=" + crm.getReqEncrypted()
                + "&KEY=" + Key;

        return Md5Utils.md5(p);

    }
}

// Stand-in for Umeng update's answer: the newest version the server names.
package com.umeng.update;

public class UpdateResponse {

    /**
     * Only the version is kept; Umeng's answer also carries the update notes and the download
     * link.
     */
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}

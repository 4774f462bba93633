/*
 * Serializable bean holding one nginxPath String, returned exactly as last set, or null.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;

public class PdfUrlMode implements Serializable {
    private String nginxPath;

    public String getNginxPath() {
        return nginxPath;
    }

    public void setNginxPath(String nginxPath) {
        this.nginxPath = nginxPath;
    }
}

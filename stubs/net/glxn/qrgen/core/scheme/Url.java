// Stand-in for QRGen's Url scheme, which no registry serves: the URL itself is the payload.
package net.glxn.qrgen.core.scheme;

public class Url extends Schema {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String generateString() {
        return url;
    }
}

// Stand-in for QRGen's EMail scheme, which no registry serves: a "mailto:" payload.
package net.glxn.qrgen.core.scheme;

public class EMail extends Schema {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String generateString() {
        return "mailto:" + email;
    }
}

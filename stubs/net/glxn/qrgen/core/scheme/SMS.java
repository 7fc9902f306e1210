// Stand-in for QRGen's SMS scheme, which no registry serves: an "SMSTO:number:message" payload.
package net.glxn.qrgen.core.scheme;

public class SMS extends Schema {

    private String number;
    private String subject;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String generateString() {
        return "SMSTO:" + number + ":" + subject;
    }
}

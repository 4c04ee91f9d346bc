/*
 * Holds the credentials row. DbHelper.loadCredentials fills it from the table, or returns the
 * no-argument form, with id 0 and null fields, when no row is stored.
 */
package rb;

/** The stored lock: password, security question and its answer. */
public final class Credentials {
    /**
     * Row id; stored credentials have id 1, since saveCredentials always writes row 1.
     */
    private int id;
    private String password;
    private String question;
    private String answer;

    public Credentials() {
    }

    public Credentials(int id, String password, String question, String answer) {
        this.id = id;
        this.password = password;
        this.question = question;
        this.answer = answer;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Changes only this object; the stored row changes through DbHelper.updatePassword.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}

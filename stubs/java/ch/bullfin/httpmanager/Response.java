// Replacement for the ch.bullfin HTTP client's response: status code and body (error bodies too).
package ch.bullfin.httpmanager;

public class Response {

    private final int mStatusCode;
    private final String mResponseBody;

    Response(int statusCode, String responseBody) {
        mStatusCode = statusCode;
        mResponseBody = responseBody;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    public boolean isSuccess() {
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    public boolean isUnAuthorized() {
        return mStatusCode == 401;
    }
}

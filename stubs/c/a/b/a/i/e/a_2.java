package c.a.b.a.i.e;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Stand-in for the scanning library's barcode, under the name the activity calls: d is its text;
 * zxing's own result parsing sets k (the URL) when the code is a link, and i (body b, number c)
 * when it is a text message.
 */
public class a_2 {
    public String d;
    public String k;
    public Sms i;

    a_2(Result result) {
        d = result.getText();
        ParsedResult parsed = ResultParser.parseResult(result);
        if (parsed instanceof URIParsedResult) {
            k = ((URIParsedResult) parsed).getURI();
        } else if (parsed instanceof SMSParsedResult) {
            SMSParsedResult sms = (SMSParsedResult) parsed;
            i = new Sms(sms.getBody() == null ? "" : sms.getBody(), sms.getNumbers()[0]);
        }
    }

    public static class Sms {
        // Message body
        public final String b;
        // Phone number
        public final String c;

        Sms(String b, String c) {
            this.b = b;
            this.c = c;
        }
    }
}

/*
 * Replaces nine specific code points in a string with other fixed code points, one char for one,
 * and leaves every other char unchanged, so the result is as long as the input. A null input gives
 * null.
 */
package valdanex.dbstudio.database.model;

public class JDBCUnicodeConvertor {

    public static final String convert(String orig) {
        if (orig == null) {
            return null;
        }
        // The loop works on a copy of the chars. For example, a char 0x2212 becomes 0xff0d, while
        // plain ASCII text comes back unchanged.
        char[] arr = orig.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            switch (arr[i]) {
                case 0x00a2:
                    arr[i] = 0xffe0;
                    break;
                case 0x00a3:
                    arr[i] = 0xffe1;
                    break;
                case 0x00a6:
                    arr[i] = 0xffe4;
                    break;
                case 0x00ac:
                    arr[i] = 0xffe2;
                    break;
                case 0x2016:
                    arr[i] = 0x2225;
                    break;
                case 0x2212:
                    arr[i] = 0xff0d;
                    break;
                case 0x301c:
                    arr[i] = 0xff5e;
                    break;
                case 0x2032:
                    arr[i] = 0xff07;
                    break;
                case 0x2033:
                    arr[i] = 0xff02;
                    break;
                default:
                    break;
            }
        }
        return new String(arr);
    }
}

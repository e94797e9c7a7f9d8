package unnamed;

import java.text.DecimalFormat;

public class CountFormatter {
    public CountFormatter()
    {
    }

    public static String formatCount(int i)
    {
        String s;
        DecimalFormat decimalformat;
        decimalformat = new DecimalFormat("#.00");
        if(i >= 10000)
        {
            double d = i;
            double d2 = 10000D;
            Double.isNaN(d);
            s = (new StringBuilder()).append(decimalformat.format(d / d2)).append("w").toString();
        } else
        if(i >= 1000)
        {
            double d1 = i;
            double d3 = 1000D;
            Double.isNaN(d1);
            s = (new StringBuilder()).append(decimalformat.format(d1 / d3)).append("k").toString();
        } else
        {
            s = String.valueOf(i);
        }
        return s;
    }
}

/*
 * Fills one layout, layout_home_card, for four kinds of home-feed card. Each delegate is fixed to
 * one kind when it is built. isForViewType picks the delegate whose bean the FreshItem carries.
 * convert then reads that bean into a title, text lines joined by newlines, an optional picture
 * and a link. A tap on any card but a topic opens its link through H5LinkHandler, with an empty
 * source.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.model.TodayTao;
import com.belnevia.wisedu.user.bean.HomeTaoBean;
import com.belnevia.wisedu.user.bean.PosterCard;
import com.belnevia.wisedu.user.bean.TopicBean;
import com.belnevia.wisedu.user.bean.WelfareAgencyBean;
import com.belnevia.wisedu.user.bean.WelfareAgencyInfo;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

/**
 * A card of the home feed (FeatureFragment.setCard): the tao list, a consult topic with its
 * articles, the welfare shop's products or an ad poster with its title and picture. One instance
 * per kind, so each kind keeps its own view type. A topic card's tap is the feed's own item click
 * (FeatureFragment opens the topic); the other cards open their link.
 */
public class HomeCardItemDelegate implements ItemViewDelegate<FreshItem> {
    /**
     * These are the values for the constructor's kind. Any value other than TAO, TOPIC or WELFARE
     * acts like POSTER, because both switch and if-chain send it to their last branch.
     */
    public static final int TAO = 0;
    public static final int TOPIC = 1;
    public static final int WELFARE = 2;
    public static final int POSTER = 3;

    private final int kind;

    public HomeCardItemDelegate(int kind) {
        this.kind = kind;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_home_card;
    }

    @Override
    public boolean isForViewType(FreshItem item, int position) {
        switch (kind) {
            case TAO:
                return item.getHomeTaoBean() != null;
            case TOPIC:
                return item.getTopicBean() != null;
            case WELFARE:
                return item.getWelfareAgencyBean() != null;
            default:
                return item.getPosterCard() != null;
        }
    }

    @Override
    public void convert(ViewHolder holder, FreshItem item, int position) {
        String title;
        // link and img stay null unless a branch sets them: a topic has no link, and only a poster
        // sets img.
        String link = null;
        String img = null;
        StringBuilder lines = new StringBuilder();
        if (kind == TAO) {
            HomeTaoBean tao = item.getHomeTaoBean();
            title = "今日淘";
            link = tao.getH5OpenUrl();
            // showTaoList pads the list: "empty_tao" when nobody has posted, "single_tao" after a
            // lone entry.
            for (TodayTao entry : tao.getList()) {
                String itemtype = entry.getItemtype();
                // Placeholder entries get fixed labels. For example, entries "Bike" and a
                // single_tao pad give "Bike\n发布闲置", and an empty_tao pad alone gives "暂无宝贝".
                line(lines, "empty_tao".equals(itemtype) ? "暂无宝贝" : "single_tao".equals(itemtype) ? "发布闲置" : entry.getTitle());
            }
        } else if (kind == TOPIC) {
            TopicBean topic = item.getTopicBean();
            title = topic.getName();
            for (FreshItem article : topic.getFreshList()) {
                line(lines, article.content);
            }
        } else if (kind == WELFARE) {
            WelfareAgencyInfo welfare = item.getWelfareAgencyBean();
            title = "福利社";
            link = welfare.serverUrl;
            for (WelfareAgencyBean product : welfare.results) {
                line(lines, product.name);
            }
        } else {
            PosterCard poster = item.getPosterCard();
            title = poster.title;
            link = poster.openUrl;
            img = poster.img;
        }
        holder.setText(R.id.card_title, title);
        holder.setText(R.id.card_text, lines);
        // The text line is hidden when no entry had text. A poster card never adds lines, so its
        // text is always hidden.
        holder.setVisible(R.id.card_text, lines.length() > 0);
        // A null or empty img hides the picture. Otherwise the image key goes through
        // getDisplayUrl first, so a stored key becomes a full server URL.
        holder.setVisible(R.id.card_img, !TextUtils.isEmpty(img));
        if (!TextUtils.isEmpty(img)) {
            holder.displayImage(ImageLoaderHelper.getDisplayUrl(img), R.id.card_img);
        }
        // A topic card gets no listener here, so its tap is left to the feed's own item click.
        if (kind != TOPIC) {
            // These final copies let the anonymous listener capture the values.
            final String url = link;
            final String name = title;
            holder.setOnClickListener(R.id.home_card, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card with a null or empty link does nothing when tapped: openLink hands it
                    // to openLinkWithTitle, which returns on empty.
                    H5LinkHandler.openLink(v.getContext(), url, name, "");
                }
            });
        }
    }

    private static void line(StringBuilder lines, String text) {
        if (!TextUtils.isEmpty(text)) {
            // A newline goes only between non-empty texts, and null or empty texts are skipped:
            // "a", "", "b" gives "a\nb".
            lines.append(lines.length() > 0 ? "\n" : "").append(text);
        }
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}

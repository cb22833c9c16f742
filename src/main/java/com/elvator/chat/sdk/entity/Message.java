/*
 * A chat message model that a list adapter with several item types renders by item_type, and that
 * can be passed around through Java serialization. The raw content string is the source for
 * several lazily parsed views: the bean getters run Gson on content the first time they are called
 * and keep the result in a field. setContent does not clear those fields, so a view parsed earlier
 * stays in place after the content changes. Media getters pick the first non-empty path or URL in
 * a fixed order and fall back to the first entry of imgListBean. getShowTime formats sendTime once
 * and caches the text.
 */
package com.elvator.chat.sdk.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonSyntaxException;
import com.star.sdk.picselection.bean.FileDetails;
import com.elvator.chat.sdk.bean.ContentBaseBean;
import com.elvator.chat.sdk.bean.GoodsDataBeans;
import com.elvator.chat.sdk.bean.ImgListBean;
import com.elvator.chat.sdk.bean.MsgContentBean;
import com.elvator.chat.sdk.bean.MsgWebInfoBean;
import com.elvator.chat.sdk.bean.RobotContentMsgBean;
import com.elvator.chat.sdk.bean.SpeechBean;
import com.elvator.chat.sdk.bean.SpeechItem;
import com.elvator.chat.sdk.bean.SpeechNodeBean;
import com.elvator.chat.sdk.bean.WebInfoBean;
import com.elvator.chat.sdk.common.tools.MConstant;
import com.elvator.chat.sdk.common.tools.WCommonUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Because the class is Serializable, every non-transient field is written with it, including the
 * cached beans and the nested reply_msg. Any of those objects that is non-null when serialized
 * must itself be Serializable, or writing fails with NotSerializableException.
 */
public class Message implements MultiItemEntity, Serializable {
    /**
     * 自增ID
     */
    private int m_id;
    /**
     * 聊天室ID
     */
    private String chatId;
    /**
     * 消息编号
     */
    private String message_id;
    /**
     * 消息类型，item类型
     */
    private int item_type;
    /**
     * 消息类型
     */
    private int msg_type;
    /**
     * 消息内容类型，大于4时内容为JSON
     */
    private int contentType;
    /**
     * 是否是自己发送的
     */
    private boolean isSelf;
    /**
     * 消息状态
     */
    private int msg_status;
    /**
     * 消息拥有者
     */
    private String owner;
    /**
     * 发送人
     */
    private String sender;
    /**
     * 接收人
     */
    private String receive;
    /**
     * 消息内容
     */
    private String content;
    /**
     * 消息翻译
     */
    private String translate;
    /**
     * 消息插入的时间戳
     */
    private long createTime;
    /**
     * 消息流水号
     */
    private long seq;
    /**
     * 消息发送时间
     */
    private long sendTime;
    /**
     * 语音时长
     */
    private int duration;
    /**
     * 消息重试的次数
     */
    private int retryTimes;
    /**
     * 消息提示标识
     */
    private int hint;
    /**
     * 客服会话的uuid
     */
    private String sys_subject_session_id;
    /**
     * 被客服的会话的uuid
     */
    private String sys_object_session_id;
    /**
     * 已读人数(群聊)
     */
    private int read_number;
    /**
     * 视频缩图地址(本地资源)
     */
    private String video_thumb_path;
    /**
     * 视频缩图地址（网络地址）
     */
    private String video_thumb_url;
    /**
     * 图片地址（网络地址）
     */
    private String image_url;
    /**
     * 图片缩图地址(网络资源)
     */
    private String image_thumb_url;
    /**
     * 图片缩图地址(本地资源)
     */
    private String image_thumb_path;
    /**
     * 图片地址(本地资源)
     */
    private String image_path;
    /**
     * 视频地址（网络地址）
     */
    private String video_url;
    /**
     * 视频地址（本地资源）
     */
    private String video_path;
    /**
     * 视频宽度
     */
    private int video_thumb_width;
    /**
     * 视频高度
     */
    private int video_thumb_height;
    /**
     * 图片宽度
     */
    private int image_width;
    /**
     * 图片高度
     */
    private int image_height;
    /**
     * 头像
     */
    private String headUrl;
    /**
     * 昵称
     */
    private String name;
    /**
     * 放置多张图片数据
     */
    private List<ImgListBean> imgListBean;
    /**
     * 缓冲显示时间
     */
    private String showTime;
    /**
     * 是否需要闪烁
     **/
    private boolean isItemFlash = false;
    /**
     * 非数据库字段，用于重发的超时
     */
    private long presetSeq;
    /**
     * These three values are only stored and returned through their getters and setters; no logic
     * in this class reads them.
     */
    private String aiblanceName;
    private String resource_key;
    private String thumb_resource_key;

    /**
     * 机器人发送商品信息临时存储
     **/
    private GoodsDataBeans goodsData;

    /**
     * 机器人发送的文件消息
     */
    private FileDetails fileInfo;

    /**
     * 消息提示时间
     */
    private long prompTime;
    /**
     * 关联消息
     */
    private long relation_seq;
    /**
     * 回复消息
     */
    private long reply_seq;
    /**
     * 回复消息实体
     */
    private Message reply_msg;
    /**
     * 回复消息格式化内容
     */
    private String replyFormatContent;
    /**
     * 消息动态格式化时间
     */
    private String tipsTimeToFormat;

    /**
     * Cache for getContentBaseBean, which fills it only when contentType is above 4 and content
     * starts with "{". A value set through setContentBaseBean stops any later parse.
     */
    private ContentBaseBean contentBaseBean;

    /**
     * 卡片消息对象
     **/
    private WebInfoBean webInfoBean;
    /**
     * Cache for getMsgContentBean. If a parse fails it stays null, so the parse is tried again on
     * every later call.
     */
    private MsgContentBean msgContentBean;
    /**
     * Only ever set from outside through setMsgWebInfoBean; unlike webInfoBean, it is never parsed
     * from content.
     */
    private MsgWebInfoBean msgWebInfoBean;
    /**
     * The three speech views below, and this one, all parse the same content JSON when msg_type is
     * 18, each into a different bean class and each cached on its own.
     */
    private SpeechItem speechItem;

    private SpeechBean speechBean;
    private SpeechNodeBean speechNodeBean;

    /**
     * Parses content into a card bean on the first call when it starts with "{", with no check on
     * msg_type. A null content throws here. Parse errors are not caught, unlike in
     * getMsgContentBean, so they reach the caller. When content is not JSON-like the result stays
     * null, and every call checks again.
     */
    public WebInfoBean getWebInfoBean() {
        if (webInfoBean == null) {
            if (content.startsWith("{")) {
                webInfoBean = MConstant.INSTANCE.getGson().fromJson(content, WebInfoBean.class);
            }
        }
        return webInfoBean;
    }

    public MsgWebInfoBean getMsgWebInfoBean() {
        return msgWebInfoBean;
    }

    public void setMsgWebInfoBean(MsgWebInfoBean msgWebInfoBean) {
        this.msgWebInfoBean = msgWebInfoBean;
    }

    /**
     * Returns null for any msg_type other than 18, and for content that does not start with "{".
     * There is no setter, so parsing is the only way this field gets a value. content is read only
     * after the type check passes, so a null content matters only for type 18.
     */
    public SpeechItem getSpeechItem() {
        if (speechItem == null && msg_type == 18 && content.startsWith("{")) {
            speechItem = MConstant.INSTANCE.getGson().fromJson(content, SpeechItem.class);
        }
        return speechItem;
    }

    /**
     * A bean set through setSpeechBean is returned as is, and no parse follows. Otherwise it
     * follows the same type-18 rule as getSpeechItem.
     */
    public SpeechBean getSpeechBean() {
        if (speechBean == null && msg_type == 18 && content.startsWith("{")) {
            speechBean = MConstant.INSTANCE.getGson().fromJson(content, SpeechBean.class);
        }
        return speechBean;
    }

    /**
     * Same rule as the other speech getters: type 18 and content starting with "{". The parsed
     * node is cached separately, so all three speech beans can exist at once for one message.
     */
    public SpeechNodeBean getSpeechNodeBean() {
        if (speechNodeBean == null && msg_type == 18 && content.startsWith("{")) {
            speechNodeBean = MConstant.INSTANCE.getGson().fromJson(content, SpeechNodeBean.class);
        }
        return speechNodeBean;
    }


    public void setSpeechBean(SpeechBean speechBean) {
        this.speechBean = speechBean;
    }

    /**
     * Reads read_number; the accessor names differ from the field name.
     */
    public int getRead_num() {
        return read_number;
    }

    public String getResource_key() {
        return resource_key;
    }


    public void setResource_key(String resource_key) {
        this.resource_key = resource_key;
    }

    public String getThumb_resource_key() {
        return thumb_resource_key;
    }

    public void setThumb_resource_key(String thumb_resource_key) {
        this.thumb_resource_key = thumb_resource_key;
    }


    public void setRead_num(int read_num) {
        this.read_number = read_num;
    }


    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public String getSys_subject_session_id() {
        return sys_subject_session_id;
    }

    public void setSys_subject_session_id(String sys_subject_session_id) {
        this.sys_subject_session_id = sys_subject_session_id;
    }

    public String getSys_object_session_id() {
        return sys_object_session_id;
    }

    public void setSys_object_session_id(String sys_object_session_id) {
        this.sys_object_session_id = sys_object_session_id;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * Formats sendTime once and returns the cached text afterwards, so a later setSendTime does
     * not change what is shown. A value set elsewhere in showTime is also returned unchanged.
     * Example: a sendTime in the current year gets the short "MM-dd HH:mm:ss" pattern, and one
     * from an earlier year gets the full pattern with the year.
     */
    public String getShowTime() {
        if (!TextUtils.isEmpty(showTime)) {
            return showTime;
        }
        String pattern = "yyyy-MM-dd HH:mm:ss";
        if (WCommonUtil.INSTANCE.isSameYear(sendTime)) {
            // 同一年时不显示年份
            pattern = "MM-dd HH:mm:ss";
        }
        // The conversion step reads sendTime as UTC and formats it in local time with the chosen
        // pattern.
        showTime = WCommonUtil.INSTANCE.convertUtcToLocal(sendTime, pattern);
        return showTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public String getOwner() {
        return owner;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getVideo_thumb_width() {
        return video_thumb_width;
    }

    /**
     * Uses the stored thumbnail width when it is positive. Otherwise it falls back to the first
     * image-list entry. Example: video_thumb_width 0 with a list whose first width is 640 gives
     * 640f. A non-null but empty list makes get(0) throw IndexOutOfBoundsException, so callers
     * must not leave an empty list in place.
     */
    public Float getVideoThumbWidth() {
        if (video_thumb_width > 0) {
            return (float) video_thumb_width;
        }
        if (imgListBean != null) {
            return imgListBean.get(0).getImgWidth();
        }
        return 0f;
    }

    public void setVideo_thumb_width(int video_thumb_width) {
        this.video_thumb_width = video_thumb_width;
    }

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getVideo_thumb_height() {
        return video_thumb_height;
    }

    /**
     * Same fallback as the width getter: a positive stored height wins, then the first list
     * entry's height, and 0f when there is no list.
     */
    public Float getVideoThumbHeight() {
        if (video_thumb_height > 0) {
            return (float) video_thumb_height;
        }
        if (imgListBean != null) {
            return imgListBean.get(0).getImgHeight();
        }
        return 0f;
    }

    public void setVideo_thumb_height(int video_thumb_height) {
        this.video_thumb_height = video_thumb_height;
    }

    public int getImage_width() {
        return image_width;
    }

    /**
     * Image width with the same order: a positive image_width, then the first list entry, then 0f.
     * The list fallback shares the empty-list rule described for the video thumbnail width.
     */
    public Float getImageWidth() {
        if (image_width > 0) {
            return (float) image_width;
        }
        if (imgListBean != null) {
            return imgListBean.get(0).getImgWidth();
        }
        return 0f;

    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    /**
     * Height counterpart of getImageWidth, with the same fallback order and empty-list rule.
     */
    public Float getImageHeight() {
        if (image_height > 0) {
            return (float) image_height;
        }
        if (imgListBean != null) {
            return imgListBean.get(0).getImgHeight();
        }
        return 0f;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }


    /**
     * Read and written only through getChat_type and setChat_type; nothing in this class branches
     * on it.
     */
    private int chat_type;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getImage_thumb_url() {
        return image_thumb_url;
    }

    public void setImage_thumb_url(String image_thumb_url) {
        this.image_thumb_url = image_thumb_url;
    }

    public String getImage_thumb_path() {
        return image_thumb_path;
    }

    public void setImage_thumb_path(String image_thumb_path) {
        this.image_thumb_path = image_thumb_path;
    }

    public String getVideo_thumb_path() {
        return video_thumb_path;
    }

    public void setVideo_thumb_path(String video_thumb_path) {
        this.video_thumb_path = video_thumb_path;
    }

    public String getVideo_thumb_url() {
        return video_thumb_url;
    }

    public void setVideo_thumb_url(String video_thumb_url) {
        this.video_thumb_url = video_thumb_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public String getAiblanceName() {
        return aiblanceName;
    }


    public void setAiblanceName(String aiblanceName) {
        this.aiblanceName = aiblanceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }


    public String getContent() {
        return content;
    }

    public Boolean isFileMsg() {
        return content.contains("<file");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }


    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public int getItem_type() {
        return item_type;
    }

    public int getContentType() {
        return contentType;
    }


    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    /**
     * The adapter asks for this value to choose the row layout, so setItem_type, not msg_type,
     * decides how the message is drawn.
     */
    @Override
    public int getItemType() {
        return item_type;
    }


    /**
     * Returns the "type" key of JSON-like content. Empty or non-JSON content gives null, and a
     * parse failure is logged and also gives null. org.json's optString returns an empty string
     * when the key is missing. Example: {"type":"card"} gives "card", {"msg":"hi"} gives "", and
     * plain text gives null.
     */
    public String getContentMsgType() {
        String type = null;
        try {
            if (!TextUtils.isEmpty(content) && content.startsWith("{")) {
                JSONObject jsonObject = WCommonUtil.INSTANCE.toJSONObject(content);
                if (jsonObject != null) {
                    type = jsonObject.optString("type");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;

    }

    /**
     * Requires content to both start with "{" and end with "}". JsonSyntaxException is caught and
     * logged, so malformed JSON leaves the cache null and the method returns null.
     */
    public MsgContentBean getMsgContentBean() {
        if (msgContentBean == null) {
            if (content != null && content.startsWith("{") && content.endsWith("}")) {
                try {
                    msgContentBean = MConstant.INSTANCE.getGson().fromJson(content, MsgContentBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return msgContentBean;
    }

    /**
     * Prefers the msg field of the parsed content bean and falls back to the raw content. Example:
     * {"msg":"hi"} yields "hi", while plain "hello" fails the JSON check and yields "hello"
     * unchanged.
     */
    public String getContentTxt() {
        MsgContentBean msgContentBean = getMsgContentBean();
        if (msgContentBean != null) {
            return msgContentBean.getMsg();
        } else {
            return getContent();
        }
    }

    /**
     * Unlike the other parsers this one caches nothing, so each call parses again. Any exception
     * during parsing gives null, but a null content throws before the try block is reached.
     */
    public RobotContentMsgBean getRobotContentMsgBean() {
        if (content.startsWith("{")) {
            try {
                return MConstant.INSTANCE.getGson().fromJson(content, RobotContentMsgBean.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    public void setImgListBean(List<ImgListBean> imgListBean) {
        this.imgListBean = imgListBean;
    }

    public List<ImgListBean> getImgListBean() {
        return imgListBean;
    }

    /**
     * True when any single-media signal holds: a local image path, a local video path, content
     * that the tag check accepts under either flag combination, or an image list with exactly one
     * entry whose type is 0. The checks stop at the first true one.
     */
    public boolean isSingleImgOrVideo() {
        return (!TextUtils.isEmpty(image_path)
                || !TextUtils.isEmpty(video_path)
                || WCommonUtil.INSTANCE.containsOnlyImgTags(content, false, true)
                || WCommonUtil.INSTANCE.containsOnlyImgTags(content, true, true)
                || (imgListBean != null && imgListBean.size() == 1 && imgListBean.get(0).getImgType() == 0));
    }

    /**
     * Substring test on raw content, so a null content throws here as well.
     */
    public boolean isEmojiMsg() {
        return content.contains("emoji-name=");
    }

    /**
     * Order: network thumbnail URL, local thumbnail path, local full image, network full image,
     * then the first list entry's thumbnail. Here network comes before local, the opposite of
     * getImgPath. It returns "" rather than null when nothing is set.
     */
    public String getThumbPath() {
        if (!TextUtils.isEmpty(image_thumb_url)) {
            return image_thumb_url;
        } else if (!TextUtils.isEmpty(image_thumb_path)) {
            return image_thumb_path;
        } else if (!TextUtils.isEmpty(image_path)) {
            return image_path;
        } else if (!TextUtils.isEmpty(image_url)) {
            return image_url;
        } else if (imgListBean != null) {
            return imgListBean.get(0).getThumbUrl();
        }
        return "";
    }

    /**
     * Prefers the local full image over the network URL, then the first list entry's path. It
     * never returns null from the field checks; the result is "" when nothing matches.
     */
    public String getImgPath() {
        if (!TextUtils.isEmpty(image_path)) {
            return image_path;
        } else if (!TextUtils.isEmpty(image_url)) {
            return image_url;
        } else if (imgListBean != null) {
            return imgListBean.get(0).getImgPath();
        }
        return "";
    }

    /**
     * The list fallback is used only when the first entry has type 1. A type-0 entry therefore
     * gives "" here, even though getImgPath would return its path.
     */
    public String getVideoImgPath() {
        if (!TextUtils.isEmpty(video_thumb_path)) {
            return video_thumb_path;
        } else if (!TextUtils.isEmpty(video_thumb_url)) {
            return video_thumb_url;
        } else if (imgListBean != null && 1 == imgListBean.get(0).getImgType()) {
            return imgListBean.get(0).getImgPath();
        }
        return "";
    }


    /**
     * When a current customer session exists, the answer comes from comparing sender with its
     * session id, and the stored isSelf flag is ignored. Example: sender "a1" with session id "a1"
     * gives true even when isSelf is false. If there is no session, or the lookup throws, the
     * stored flag is used.
     */
    public boolean isOnSelf() {
        boolean isMsgSelf = isSelf;
        try {
            if (null != MConstant.INSTANCE.getCusResultBean()) {
                isMsgSelf = Objects.equals(sender, MConstant.INSTANCE.getCusResultBean().getSession_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMsgSelf;
    }

    public long getPresetSeq() {
        return presetSeq;
    }

    public void setPresetSeq(long presetSeq) {
        this.presetSeq = presetSeq;
    }

    public long getPrompTime() {
        return prompTime;
    }

    public void setPrompTime(long prompTime) {
        this.prompTime = prompTime;
    }

    public long getRelation_seq() {
        return relation_seq;
    }

    public void setRelation_seq(long relation_seq) {
        this.relation_seq = relation_seq;
    }

    /**
     * The nested reply message is a full Message, so its own caches and media fields travel with
     * it when this object is serialized.
     */
    public Message getReply_msg() {
        return reply_msg;
    }

    public void setReply_msg(Message reply_msg) {
        this.reply_msg = reply_msg;
    }

    public String getReplyFormatContent() {
        return replyFormatContent;
    }

    public void setReplyFormatContent(String replyFormatContent) {
        this.replyFormatContent = replyFormatContent;
    }

    public long getReply_seq() {
        return reply_seq;
    }

    public void setReply_seq(long reply_seq) {
        this.reply_seq = reply_seq;
    }

    public String getTipsTimeToFormat() {
        return tipsTimeToFormat;
    }

    public void setTipsTimeToFormat(String tipsTimeToFormat) {
        this.tipsTimeToFormat = tipsTimeToFormat;
    }

    /**
     * Parses only when contentType is above 4 and content starts with "{". Example: contentType 5
     * with "{...}" parses, while contentType 4 returns null unless a bean was set. Parse errors
     * are not caught here.
     */
    public ContentBaseBean getContentBaseBean() {
        if (contentBaseBean == null && contentType > 4) {
            if (content.startsWith("{")) {
                contentBaseBean = MConstant.INSTANCE.getGson().fromJson(content, ContentBaseBean.class);
            }
        }
        return contentBaseBean;
    }

    public void setContentBaseBean(ContentBaseBean contentBaseBean) {
        this.contentBaseBean = contentBaseBean;
    }

    /**
     * Only a display flag kept on the object; nothing in this class sets it apart from the setter.
     */
    public boolean isItemFlash() {
        return isItemFlash;
    }

    public void setItemFlash(boolean itemFlash) {
        isItemFlash = itemFlash;
    }

    /**
     * Stored only through the setter; it is never derived from content, even when isFileMsg is
     * true.
     */
    public FileDetails getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileDetails fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * Stored only through the setter; the class does not parse goods data from content.
     */
    public GoodsDataBeans getGoodsData() {
        return goodsData;
    }

    public void setGoodsData(GoodsDataBeans goodsData) {
        this.goodsData = goodsData;
    }
}

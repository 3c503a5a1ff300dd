package com.sollero.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder for the AppError codes and the Packet envelope message. It only has static members and is
 * never instantiated.
 */
public final class AppBase {

  /**
   * Error codes sent in Packet.err. Each constant's number is its wire value, so existing numbers
   * must never be renumbered or reused.
   */
  public enum AppError
      implements Internal.EnumLite {
    /**
     * <code>ERR_SUCC = 0;</code>
     */
    ERR_SUCC(0, 0),
    /**
     * <pre>
     * 协议错误
     * </pre>
     *
     * <code>ERR_PACKET = 1;</code>
     */
    ERR_PACKET(1, 1),
    /**
     * <pre>
     * 命令错误
     * </pre>
     *
     * <code>ERR_COMMAND = 2;</code>
     */
    ERR_COMMAND(2, 2),
    /**
     * <pre>
     * 参数错误
     * </pre>
     *
     * <code>ERR_ARGMENT = 3;</code>
     */
    ERR_ARGMENT(3, 3),
    /**
     * <pre>
     * 系统关闭
     * </pre>
     *
     * <code>ERR_SYSTEM_OFF = 4;</code>
     */
    ERR_SYSTEM_OFF(4, 4),
    /**
     * <pre>
     * sql 错误
     * </pre>
     *
     * <code>ERR_SYSTEM_SQL = 5;</code>
     */
    ERR_SYSTEM_SQL(5, 5),
    /**
     * <pre>
     * 登录失败
     * </pre>
     *
     * <code>ERR_LOGIN_FAIL = 6;</code>
     */
    ERR_LOGIN_FAIL(6, 6),
    /**
     * <pre>
     * 未登录
     * </pre>
     *
     * <code>ERR_NEED_LOGIN = 7;</code>
     */
    ERR_NEED_LOGIN(7, 7),
    /**
     * <pre>
     * 被其它人踢掉
     * </pre>
     *
     * <code>ERR_LOGIN_KICK = 8;</code>
     */
    ERR_LOGIN_KICK(8, 8),
    /**
     * <pre>
     * 屏蔽词
     * </pre>
     *
     * <code>ERR_DIRTY_WORD = 9;</code>
     */
    ERR_DIRTY_WORD(9, 9),
    /**
     * <pre>
     * 该用户已被禁用
     * </pre>
     *
     * <code>ERR_BLACK_USER = 10;</code>
     */
    ERR_BLACK_USER(10, 10),
    /**
     * <pre>
     * 已经存在
     * </pre>
     *
     * <code>ERR_DUPLICATE = 11;</code>
     */
    ERR_DUPLICATE(11, 11),
    /**
     * <pre>
     * 没有找到
     * </pre>
     *
     * <code>ERR_NOT_FOUND = 12;</code>
     */
    ERR_NOT_FOUND(12, 12),
    /**
     * <pre>
     * 数量不够
     * </pre>
     *
     * <code>ERR_NOT_ENOUGH = 13;</code>
     */
    ERR_NOT_ENOUGH(13, 13),
    /**
     * <pre>
     * 项目权限
     * </pre>
     *
     * <code>ERR_PERMISSION = 14;</code>
     */
    ERR_PERMISSION(14, 14),
    /**
     * <pre>
     * 超出限制
     * </pre>
     *
     * <code>ERR_OUTOF_LIMIT = 15;</code>
     */
    ERR_OUTOF_LIMIT(15, 15),
    ;

    /**
     * <code>ERR_SUCC = 0;</code>
     */
    public static final int ERR_SUCC_VALUE = 0;
    /**
     * <pre>
     * 协议错误
     * </pre>
     *
     * <code>ERR_PACKET = 1;</code>
     */
    public static final int ERR_PACKET_VALUE = 1;
    /**
     * <pre>
     * 命令错误
     * </pre>
     *
     * <code>ERR_COMMAND = 2;</code>
     */
    public static final int ERR_COMMAND_VALUE = 2;
    /**
     * <pre>
     * 参数错误
     * </pre>
     *
     * <code>ERR_ARGMENT = 3;</code>
     */
    public static final int ERR_ARGMENT_VALUE = 3;
    /**
     * <pre>
     * 系统关闭
     * </pre>
     *
     * <code>ERR_SYSTEM_OFF = 4;</code>
     */
    public static final int ERR_SYSTEM_OFF_VALUE = 4;
    /**
     * <pre>
     * sql 错误
     * </pre>
     *
     * <code>ERR_SYSTEM_SQL = 5;</code>
     */
    public static final int ERR_SYSTEM_SQL_VALUE = 5;
    /**
     * <pre>
     * 登录失败
     * </pre>
     *
     * <code>ERR_LOGIN_FAIL = 6;</code>
     */
    public static final int ERR_LOGIN_FAIL_VALUE = 6;
    /**
     * <pre>
     * 未登录
     * </pre>
     *
     * <code>ERR_NEED_LOGIN = 7;</code>
     */
    public static final int ERR_NEED_LOGIN_VALUE = 7;
    /**
     * <pre>
     * 被其它人踢掉
     * </pre>
     *
     * <code>ERR_LOGIN_KICK = 8;</code>
     */
    public static final int ERR_LOGIN_KICK_VALUE = 8;
    /**
     * <pre>
     * 屏蔽词
     * </pre>
     *
     * <code>ERR_DIRTY_WORD = 9;</code>
     */
    public static final int ERR_DIRTY_WORD_VALUE = 9;
    /**
     * <pre>
     * 该用户已被禁用
     * </pre>
     *
     * <code>ERR_BLACK_USER = 10;</code>
     */
    public static final int ERR_BLACK_USER_VALUE = 10;
    /**
     * <pre>
     * 已经存在
     * </pre>
     *
     * <code>ERR_DUPLICATE = 11;</code>
     */
    public static final int ERR_DUPLICATE_VALUE = 11;
    /**
     * <pre>
     * 没有找到
     * </pre>
     *
     * <code>ERR_NOT_FOUND = 12;</code>
     */
    public static final int ERR_NOT_FOUND_VALUE = 12;
    /**
     * <pre>
     * 数量不够
     * </pre>
     *
     * <code>ERR_NOT_ENOUGH = 13;</code>
     */
    public static final int ERR_NOT_ENOUGH_VALUE = 13;
    /**
     * <pre>
     * 项目权限
     * </pre>
     *
     * <code>ERR_PERMISSION = 14;</code>
     */
    public static final int ERR_PERMISSION_VALUE = 14;
    /**
     * <pre>
     * 超出限制
     * </pre>
     *
     * <code>ERR_OUTOF_LIMIT = 15;</code>
     */
    public static final int ERR_OUTOF_LIMIT_VALUE = 15;


    /**
     * Returns the wire value, not the ordinal. For example, ERR_OUTOF_LIMIT gives 15.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * Returns null for any number outside 0..15, so callers decoding Packet.err must handle null.
     */
    public static AppError valueOf(int value) {
      switch (value) {
        case 0: return ERR_SUCC;
        case 1: return ERR_PACKET;
        case 2: return ERR_COMMAND;
        case 3: return ERR_ARGMENT;
        case 4: return ERR_SYSTEM_OFF;
        case 5: return ERR_SYSTEM_SQL;
        case 6: return ERR_LOGIN_FAIL;
        case 7: return ERR_NEED_LOGIN;
        case 8: return ERR_LOGIN_KICK;
        case 9: return ERR_DIRTY_WORD;
        case 10: return ERR_BLACK_USER;
        case 11: return ERR_DUPLICATE;
        case 12: return ERR_NOT_FOUND;
        case 13: return ERR_NOT_ENOUGH;
        case 14: return ERR_PERMISSION;
        case 15: return ERR_OUTOF_LIMIT;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<AppError>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to valueOf, so unknown numbers map to null here as well.
     */
    private static Internal.EnumLiteMap<AppError>
        internalValueMap =
          new Internal.EnumLiteMap<AppError>() {
            public AppError findValueByNumber(int number) {
              return AppError.valueOf(number);
            }
          };

    private final int value;

    /**
     * index is discarded and only value is kept. Here the two are equal for every constant.
     */
    private AppError(int index, int value) {
      this.value = value;
    }
  }

  /**
   * Empty because this file declares no extensions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface PacketOrBuilder extends MessageLiteOrBuilder {

    /**
     * <pre>
     * 命令字
     * </pre>
     *
     * <code>required uint32 cmd = 1;</code>
     */
    boolean hasCmd();
    /**
     * <pre>
     * 命令字
     * </pre>
     *
     * <code>required uint32 cmd = 1;</code>
     */
    int getCmd();

    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional uint32 err = 2;</code>
     */
    boolean hasErr();
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional uint32 err = 2;</code>
     */
    int getErr();

    /**
     * <pre>
     * 序列号
     * </pre>
     *
     * <code>optional uint64 seq = 3;</code>
     */
    boolean hasSeq();
    /**
     * <pre>
     * 序列号
     * </pre>
     *
     * <code>optional uint64 seq = 3;</code>
     */
    long getSeq();

    /**
     * <pre>
     * 序列化过的 proto 消息
     * </pre>
     *
     * <code>optional bytes msg = 4;</code>
     */
    boolean hasMsg();
    /**
     * <pre>
     * 序列化过的 proto 消息
     * </pre>
     *
     * <code>optional bytes msg = 4;</code>
     */
    com.google.protobuf.ByteString getMsg();

    /**
     * <pre>
     * 用户 id
     * </pre>
     *
     * <code>optional uint32 uid = 5;</code>
     */
    boolean hasUid();
    /**
     * <pre>
     * 用户 id
     * </pre>
     *
     * <code>optional uint32 uid = 5;</code>
     */
    int getUid();
  }
  /**
   * <pre>
   * 通讯协议
   * </pre>
   */
  public  static final class Packet extends
      GeneratedMessageLite implements
      PacketOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use Packet.newBuilder() to construct.
    private Packet(GeneratedMessageLite.Builder builder) {
      super(builder);
      // Unknown fields merged into the builder are carried into the built message unchanged.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static block to build the default instance. Its fields are filled there by
     * initFields.
     */
    private Packet(boolean noInit) { this.unknownFields = ByteString.EMPTY;}

    private static final Packet defaultInstance;
    public static Packet getDefaultInstance() {
      return defaultInstance;
    }

    public Packet getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final ByteString unknownFields;
    /**
     * Parses one Packet from the stream. initFields runs first so that absent fields read as
     * defaults; otherwise msg_ would be null instead of ByteString.EMPTY.
     */
    private Packet(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      ByteString.Output unknownFieldsOutput =
          ByteString.newOutput();
      CodedOutputStream unknownFieldsCodedOutput =
          CodedOutputStream.newInstance(unknownFieldsOutput);
      try {
        boolean done = false;
        while (!done) {
          // A tag is (field number << 3) | wire type. For example, 8 is field 1 varint, 34 is
          // field 4 length-delimited (4<<3|2), and 40 is field 5 varint.
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 means the input is exhausted.
            case 0:
              done = true;
              break;
            case 8: {
              // Sets the presence bit. If the field appears again, the later value overwrites the
              // earlier one.
              bitField0_ |= 0x00000001;
              cmd_ = input.readUInt32();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              // Stored as read and not checked against AppError. Values above Integer.MAX_VALUE
              // come out negative.
              err_ = input.readUInt32();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              // A uint64 is kept in a signed long, so values above Long.MAX_VALUE read back
              // negative.
              seq_ = input.readUInt64();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              msg_ = input.readBytes();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              uid_ = input.readUInt32();
              break;
            }
            default: {
              // unknown fields are kept; an end-group tag stops parsing
              if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches what was parsed so far, so callers can recover the partial message.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        try {
          unknownFieldsCodedOutput.flush();
        } catch (IOException e) {
          // the buffer is in memory, a failed flush is ignored
        } finally {
          // Runs even when parsing fails, so the unknown fields seen before the error are kept.
          unknownFields = unknownFieldsOutput.toByteString();
        }
        makeExtensionsImmutable();
      }
    }
    public static Parser<Packet> PARSER =
        new AbstractParser<Packet>() {
      public Packet parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Does not check that cmd is present. The non-partial parseFrom methods do that check and
        // throw when cmd is missing.
        return new Packet(input, extensionRegistry);
      }
    };

    public Parser<Packet> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x01 cmd, 0x02 err, 0x04 seq, 0x08 msg, 0x10 uid. A getter returns the
     * default when its bit is clear, so check the matching has method first.
     */
    private int bitField0_;
    public static final int CMD_FIELD_NUMBER = 1;
    private int cmd_;
    /**
     * <pre>
     * 命令字
     * </pre>
     *
     * <code>required uint32 cmd = 1;</code>
     */
    public boolean hasCmd() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <pre>
     * 命令字
     * </pre>
     *
     * <code>required uint32 cmd = 1;</code>
     */
    public int getCmd() {
      return cmd_;
    }

    public static final int ERR_FIELD_NUMBER = 2;
    private int err_;
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional uint32 err = 2;</code>
     */
    public boolean hasErr() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional uint32 err = 2;</code>
     */
    public int getErr() {
      return err_;
    }

    public static final int SEQ_FIELD_NUMBER = 3;
    private long seq_;
    /**
     * <pre>
     * 序列号
     * </pre>
     *
     * <code>optional uint64 seq = 3;</code>
     */
    public boolean hasSeq() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <pre>
     * 序列号
     * </pre>
     *
     * <code>optional uint64 seq = 3;</code>
     */
    public long getSeq() {
      return seq_;
    }

    public static final int MSG_FIELD_NUMBER = 4;
    private ByteString msg_;
    /**
     * <pre>
     * 序列化过的 proto 消息
     * </pre>
     *
     * <code>optional bytes msg = 4;</code>
     */
    public boolean hasMsg() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <pre>
     * 序列化过的 proto 消息
     * </pre>
     *
     * <code>optional bytes msg = 4;</code>
     */
    public ByteString getMsg() {
      return msg_;
    }

    public static final int UID_FIELD_NUMBER = 5;
    private int uid_;
    /**
     * <pre>
     * 用户 id
     * </pre>
     *
     * <code>optional uint32 uid = 5;</code>
     */
    public boolean hasUid() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <pre>
     * 用户 id
     * </pre>
     *
     * <code>optional uint32 uid = 5;</code>
     */
    public int getUid() {
      return uid_;
    }

    private void initFields() {
      cmd_ = 0;
      err_ = 0;
      seq_ = 0L;
      msg_ = ByteString.EMPTY;
      uid_ = 0;
    }
    /**
     * Cache states: -1 not yet checked, 0 missing cmd, 1 complete. Caching is valid because a
     * built Packet never changes.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // cmd is the only required field.
      if (!hasCmd()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computes and caches the size before writing. The writes below do not read it.
      getSerializedSize();
      // Only fields whose presence bit is set are written. A field set explicitly to 0 is still
      // emitted.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeUInt32(1, cmd_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeUInt32(2, err_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeUInt64(3, seq_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, msg_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeUInt32(5, uid_);
      }
      // Unknown fields are appended verbatim after the known ones, so they survive a parse and
      // re-serialize round trip.
      output.writeRawBytes(unknownFields);
    }

    /**
     * -1 means not yet computed. The cached value stays valid because the message is immutable.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // One tag byte plus the varint. For example, cmd 300 takes 1 + 2 = 3 bytes.
        size += CodedOutputStream
          .computeUInt32Size(1, cmd_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // A negative int, meaning a uint32 above 2^31-1, encodes as a 5-byte varint.
        size += CodedOutputStream
          .computeUInt32Size(2, err_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // A negative long encodes as a 10-byte varint, 11 bytes with the tag.
        size += CodedOutputStream
          .computeUInt64Size(3, seq_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Tag, length varint, then the bytes. For example, a 10-byte msg takes 1 + 1 + 10 = 12
        // bytes.
        size += CodedOutputStream
          .computeBytesSize(4, msg_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeUInt32Size(5, uid_);
      }
      // Unknown fields count toward the size because writeTo emits them.
      size += unknownFields.size();
      memoizedSerializedSize = size;
      return size;
    }

    protected Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public static Packet parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Packet parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Packet parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Packet parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Packet parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input);
    }
    public static Packet parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes. It returns null if the stream is
     * already at end of input.
     */
    public static Packet parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Packet parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Packet parseFrom(
        CodedInputStream input)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input);
    }
    public static Packet parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(Packet prototype) {
      // Copies only the fields present in prototype, plus its unknown fields.
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * <pre>
     * 通讯协议
     * </pre>
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Packet, Builder>
        implements
        PacketOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every value and clears every presence bit, so afterwards has* is false for all
       * fields.
       */
      public Builder clear() {
        super.clear();
        cmd_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        err_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        seq_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000004);
        msg_ = ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000008);
        uid_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
      }

      public Builder clone() {
        // Uses buildPartial, so cloning works even while cmd is unset.
        return create().mergeFrom(buildPartial());
      }

      public Packet getDefaultInstanceForType() {
        return Packet.getDefaultInstance();
      }

      /**
       * Throws if cmd was never set. Use buildPartial to get an incomplete message.
       */
      public Packet build() {
        Packet result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Every value is copied, but only fields set on the builder get a presence bit. An unset
       * field carries its default and reports has = false.
       */
      public Packet buildPartial() {
        Packet result = new Packet(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.cmd_ = cmd_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.err_ = err_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.seq_ = seq_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.msg_ = msg_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.uid_ = uid_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      public Builder mergeFrom(Packet other) {
        // Merging the default instance would change nothing, so it returns early.
        if (other == Packet.getDefaultInstance()) return this;
        // Only fields present in other overwrite this builder. Absent ones leave the current
        // values untouched.
        if (other.hasCmd()) {
          setCmd(other.getCmd());
        }
        if (other.hasErr()) {
          setErr(other.getErr());
        }
        if (other.hasSeq()) {
          setSeq(other.getSeq());
        }
        if (other.hasMsg()) {
          setMsg(other.getMsg());
        }
        if (other.hasUid()) {
          setUid(other.getUid());
        }
        // Unknown fields are concatenated, not replaced, so repeated merges accumulate them.
        setUnknownFields(
            getUnknownFields().concat(other.unknownFields));
        return this;
      }

      public final boolean isInitialized() {
        if (!hasCmd()) {
          
          return false;
        }
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // If parsing fails partway, the fields read before the error are still merged into this
        // builder before the exception is rethrown.
        Packet parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Packet) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private int cmd_ ;
      /**
       * <pre>
       * 命令字
       * </pre>
       *
       * <code>required uint32 cmd = 1;</code>
       */
      public boolean hasCmd() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <pre>
       * 命令字
       * </pre>
       *
       * <code>required uint32 cmd = 1;</code>
       */
      public int getCmd() {
        return cmd_;
      }
      /**
       * <pre>
       * 命令字
       * </pre>
       *
       * <code>required uint32 cmd = 1;</code>
       */
      public Builder setCmd(int value) {
        bitField0_ |= 0x00000001;
        cmd_ = value;
        
        return this;
      }
      /**
       * <pre>
       * 命令字
       * </pre>
       *
       * <code>required uint32 cmd = 1;</code>
       */
      public Builder clearCmd() {
        bitField0_ = (bitField0_ & ~0x00000001);
        cmd_ = 0;
        
        return this;
      }

      private int err_ ;
      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>optional uint32 err = 2;</code>
       */
      public boolean hasErr() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>optional uint32 err = 2;</code>
       */
      public int getErr() {
        return err_;
      }
      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>optional uint32 err = 2;</code>
       */
      public Builder setErr(int value) {
        bitField0_ |= 0x00000002;
        err_ = value;
        
        return this;
      }
      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>optional uint32 err = 2;</code>
       */
      public Builder clearErr() {
        bitField0_ = (bitField0_ & ~0x00000002);
        err_ = 0;
        
        return this;
      }

      private long seq_ ;
      /**
       * <pre>
       * 序列号
       * </pre>
       *
       * <code>optional uint64 seq = 3;</code>
       */
      public boolean hasSeq() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <pre>
       * 序列号
       * </pre>
       *
       * <code>optional uint64 seq = 3;</code>
       */
      public long getSeq() {
        return seq_;
      }
      /**
       * <pre>
       * 序列号
       * </pre>
       *
       * <code>optional uint64 seq = 3;</code>
       */
      public Builder setSeq(long value) {
        bitField0_ |= 0x00000004;
        seq_ = value;
        
        return this;
      }
      /**
       * <pre>
       * 序列号
       * </pre>
       *
       * <code>optional uint64 seq = 3;</code>
       */
      public Builder clearSeq() {
        bitField0_ = (bitField0_ & ~0x00000004);
        seq_ = 0L;
        
        return this;
      }

      private ByteString msg_ = ByteString.EMPTY;
      /**
       * <pre>
       * 序列化过的 proto 消息
       * </pre>
       *
       * <code>optional bytes msg = 4;</code>
       */
      public boolean hasMsg() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <pre>
       * 序列化过的 proto 消息
       * </pre>
       *
       * <code>optional bytes msg = 4;</code>
       */
      public ByteString getMsg() {
        return msg_;
      }
      /**
       * <pre>
       * 序列化过的 proto 消息
       * </pre>
       *
       * <code>optional bytes msg = 4;</code>
       */
      public Builder setMsg(ByteString value) {
        // null is rejected. Call clearMsg to unset the field.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        msg_ = value;
        
        return this;
      }
      /**
       * <pre>
       * 序列化过的 proto 消息
       * </pre>
       *
       * <code>optional bytes msg = 4;</code>
       */
      public Builder clearMsg() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // Resets to the default instance's value, which initFields set to ByteString.EMPTY.
        msg_ = getDefaultInstance().getMsg();
        
        return this;
      }

      private int uid_ ;
      /**
       * <pre>
       * 用户 id
       * </pre>
       *
       * <code>optional uint32 uid = 5;</code>
       */
      public boolean hasUid() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <pre>
       * 用户 id
       * </pre>
       *
       * <code>optional uint32 uid = 5;</code>
       */
      public int getUid() {
        return uid_;
      }
      /**
       * <pre>
       * 用户 id
       * </pre>
       *
       * <code>optional uint32 uid = 5;</code>
       */
      public Builder setUid(int value) {
        bitField0_ |= 0x00000010;
        uid_ = value;
        
        return this;
      }
      /**
       * <pre>
       * 用户 id
       * </pre>
       *
       * <code>optional uint32 uid = 5;</code>
       */
      public Builder clearUid() {
        bitField0_ = (bitField0_ & ~0x00000010);
        uid_ = 0;
        
        return this;
      }
    }

    static {
      // The default instance has every field at its default and no presence bits set. It therefore
      // fails isInitialized because cmd is missing.
      defaultInstance = new Packet(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Not instantiable; this class only holds nested types.
   */
  private AppBase() {}
}

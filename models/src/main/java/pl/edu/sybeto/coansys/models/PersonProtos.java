/*
 * Defines two protocol buffer message types, each with a builder, plus the descriptor wiring they
 * share. The first is a person record with one required key, four repeated string lists and
 * repeated KeyValue identifiers. The second is a wrapper with a required row id, an optional
 * person record and an optional DocumentProtos media container. Bytes enter through each type's
 * static PARSER, whose private stream constructor fills the fields tag by tag; new objects are
 * assembled in a Builder, whose build checks required fields and whose buildPartial hands its
 * lists to the immutable message. Output is sized by getSerializedSize, which caches the byte
 * count, and then written by writeTo. The static block at the end builds the file descriptor that
 * the reflection accessors of both types read, with DocumentProtos' descriptor as its dependency.
 */
package pl.edu.sybeto.coansys.models;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Holder with no instances; it owns the descriptor statics that both nested message types and
 * their builders read for reflection, and they are filled only by the static block at the bottom.
 */
public final class PersonProtos {

    private PersonProtos() {
    }

    /**
     * No extensions are declared for these messages, so this leaves the registry exactly as it was
     * passed in.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Read-only view shared by the immutable PersonMetadata and its Builder, so code that only
     * reads can accept either; list getters return entries in the order they were added or read
     * from the input.
     */
    public interface PersonMetadataOrBuilder extends
            com.google.protobuf.MessageOrBuilder {

        // required string key = 1;
        boolean hasKey();

        /**
         * Returns the empty string when no key was set or read; hasKey is the only way to tell
         * that apart from a key explicitly set to an empty value.
         */
        String getKey();

        /**
         * Same value as getKey in its UTF-8 byte form, for callers that want to skip decoding.
         */
        ByteString getKeyBytes();

        // repeated string name = 2;
        java.util.List<String> getNameList();

        int getNameCount();

        String getName(int index);

        ByteString getNameBytes(int index);

        // repeated string firstname = 3;
        java.util.List<String> getFirstnameList();

        int getFirstnameCount();

        String getFirstname(int index);

        ByteString getFirstnameBytes(int index);

        // repeated string lastname = 4;
        java.util.List<String> getLastnameList();

        int getLastnameCount();

        String getLastname(int index);

        ByteString getLastnameBytes(int index);

        // repeated string email = 5;
        java.util.List<String> getEmailList();

        int getEmailCount();

        String getEmail(int index);

        ByteString getEmailBytes(int index);

        // repeated .KeyValue otherId = 6;
        java.util.List<DocumentProtos.KeyValue> getOtherIdList();

        /**
         * Index must be below getOtherIdCount(); the backing list throws for anything else.
         */
        DocumentProtos.KeyValue getOtherId(int index);

        int getOtherIdCount();

        /**
         * Elements typed to the read-only interface, which lets a Builder return live nested
         * builders here instead of finished messages.
         */
        java.util.List<? extends DocumentProtos.KeyValueOrBuilder> getOtherIdOrBuilderList();

        DocumentProtos.KeyValueOrBuilder getOtherIdOrBuilder(int index);
    }

    /**
     * Immutable person record. Every list field is either a shared empty constant or an
     * unmodifiable wrapper, and bitField0_ records only whether key was present, because repeated
     * fields carry no presence bit.
     */
    public static final class PersonMetadata extends
            GeneratedMessage implements
            PersonMetadataOrBuilder {
        // Use PersonMetadata.newBuilder() to construct.
        private PersonMetadata(GeneratedMessage.Builder<?> builder) {
            // Only the base class state and the unknown fields come from the builder here;
            // buildPartial assigns every declared field right after this constructor returns.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance: the declared fields stay null until the static block
         * calls initFields on it.
         */
        private PersonMetadata(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared empty record. Builder.mergeFrom compares its argument with it by identity to skip
         * the merge, and clearKey reads its key as the reset value.
         */
        private static final PersonMetadata defaultInstance;

        public static PersonMetadata getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public PersonMetadata getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Tags this type does not recognise, kept so writeTo and getSerializedSize include them
         * again and a round trip does not lose them.
         */
        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads one record from the stream until the input ends or an end-group tag appears;
         * fields repeat and accumulate as they are met, and the last key seen wins.
         */
        private PersonMetadata(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults go in first so any field missing from the input holds an empty value
            // instead of null.
            initFields();
            // One local bit per repeated field marks whether that field already has its own list:
            // the first occurrence replaces the shared EMPTY constant with a fresh list, and later
            // occurrences only append.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is (field number << 3) | wire type; for example 10 is field 1 with
                    // wire type 2, a length-delimited value, and 50 is field 6 with the same wire
                    // type.
                    int tag = input.readTag();
                    switch (tag) {
                        // A tag of 0 means the input is exhausted, which ends the loop normally.
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Unrecognised tags are stored in unknownFields; a false return means
                            // an end-group tag was read, which also ends this message.
                            if (!parseUnknownField(
                                    input,
                                    unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            // The key is kept as raw bytes, and decoding to a String waits until
                            // getKey is called.
                            bitField0_ |= 0x00000001;
                            key_ = input.readBytes();
                            break;
                        }
                        case 18: {
                            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                                name_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            // Each tag 18 appends one entry, so three name values in the input
                            // give a list of three in the same order; the same holds for
                            // firstname, lastname and email below.
                            name_.add(input.readBytes());
                            break;
                        }
                        case 26: {
                            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                                firstname_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            firstname_.add(input.readBytes());
                            break;
                        }
                        case 34: {
                            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                lastname_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000008;
                            }
                            lastname_.add(input.readBytes());
                            break;
                        }
                        case 42: {
                            if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                                email_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000010;
                            }
                            email_.add(input.readBytes());
                            break;
                        }
                        case 50: {
                            if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                                // Each nested KeyValue is parsed by its own PARSER with the same
                                // extension registry and appended in input order.
                                otherId_ = new ArrayList<DocumentProtos.KeyValue>();
                                mutable_bitField0_ |= 0x00000020;
                            }
                            otherId_.add(input.readMessage(
                                    DocumentProtos.KeyValue.PARSER,
                                    extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly filled record is attached, so a caller such as Builder.mergeFrom can
                // still keep the fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is rethrown as a protocol error carrying the same partial
                // record.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // This block runs even after a failure, so the record handed out through the
                // exception also has read-only lists; a list still holding EMPTY was never filled
                // and needs no wrapping.
                if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                    name_ = new UnmodifiableLazyStringList(name_);
                }
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    firstname_ = new UnmodifiableLazyStringList(
                            firstname_);
                }
                if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                    lastname_ = new UnmodifiableLazyStringList(lastname_);
                }
                if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                    email_ = new UnmodifiableLazyStringList(email_);
                }
                if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                    otherId_ = Collections.unmodifiableList(otherId_);
                }
                // Unknown fields collected so far are frozen into the record whether parsing
                // finished or not.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Points at the field filled by the outer static block, so it is valid once PersonProtos
         * has finished initialising.
         */
        final static public Descriptors.Descriptor getDescriptor() {
            return PersonProtos.internal_static_PersonMetadata_descriptor;
        }

        /**
         * Reflection access: the table made in the outer static block is bound to the accessor
         * methods of this class and its Builder on first use.
         */
        @Override
        final protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return PersonProtos.internal_static_PersonMetadata_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            PersonMetadata.class, Builder.class);
        }

        /**
         * All parseFrom overloads below delegate here. parsePartialFrom itself does not check
         * required fields; the AbstractParser parseFrom methods check afterwards and throw when
         * key is missing.
         */
        public static Parser<PersonMetadata> PARSER = new AbstractParser<PersonMetadata>() {
            @Override
            public PersonMetadata parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new PersonMetadata(input, extensionRegistry);
            }
        };

        @Override
        public Parser<PersonMetadata> getParserForType() {
            return PARSER;
        }

        /**
         * Only bit 0x1, key present, is used in a finished record.
         */
        private int bitField0_;
        public static final int KEY_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString; the two getters below switch it between those
         * forms and cache whichever form they last produced.
         */
        private Object key_;

        @Override
        public boolean hasKey() {
            // True only when key was set or read, even if its value is the empty string.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * Decodes lazily. The decoded String replaces the stored bytes only when they are valid
         * UTF-8, so for invalid input getKeyBytes still returns the exact original bytes and every
         * getKey call decodes again.
         */
        @Override
        public String getKey() {
            Object ref = key_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    key_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String key once and caches the bytes, which writeTo and getSerializedSize then
         * reuse without encoding again.
         */
        @Override
        public ByteString getKeyBytes() {
            Object ref = key_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                key_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int NAME_FIELD_NUMBER = 2;
        /**
         * Lazy list that stores each entry as bytes or String and converts on access, in the same
         * way as key_.
         */
        private LazyStringList name_;

        /**
         * Returns the field itself, which is EMPTY or an unmodifiable wrapper, so callers cannot
         * change the record through it.
         */
        @Override
        public java.util.List<String> getNameList() {
            return name_;
        }

        @Override
        public int getNameCount() {
            return name_.size();
        }

        @Override
        public String getName(int index) {
            return name_.get(index);
        }

        @Override
        public ByteString getNameBytes(int index) {
            // Byte form of one entry, the form that writeTo and getSerializedSize use so that no
            // entry has to be decoded.
            return name_.getByteString(index);
        }

        public static final int FIRSTNAME_FIELD_NUMBER = 3;
        private LazyStringList firstname_;

        @Override
        public java.util.List<String> getFirstnameList() {
            return firstname_;
        }

        @Override
        public int getFirstnameCount() {
            return firstname_.size();
        }

        @Override
        public String getFirstname(int index) {
            return firstname_.get(index);
        }

        @Override
        public ByteString getFirstnameBytes(int index) {
            return firstname_.getByteString(index);
        }

        public static final int LASTNAME_FIELD_NUMBER = 4;
        private LazyStringList lastname_;

        @Override
        public java.util.List<String> getLastnameList() {
            return lastname_;
        }

        @Override
        public int getLastnameCount() {
            return lastname_.size();
        }

        @Override
        public String getLastname(int index) {
            return lastname_.get(index);
        }

        @Override
        public ByteString getLastnameBytes(int index) {
            return lastname_.getByteString(index);
        }

        public static final int EMAIL_FIELD_NUMBER = 5;
        private LazyStringList email_;

        @Override
        public java.util.List<String> getEmailList() {
            return email_;
        }

        @Override
        public int getEmailCount() {
            return email_.size();
        }

        @Override
        public String getEmail(int index) {
            return email_.get(index);
        }

        @Override
        public ByteString getEmailBytes(int index) {
            return email_.getByteString(index);
        }

        public static final int OTHERID_FIELD_NUMBER = 6;
        /**
         * Holds either Collections.emptyList or an unmodifiable list of parsed or built KeyValue
         * records.
         */
        private java.util.List<DocumentProtos.KeyValue> otherId_;

        @Override
        public java.util.List<DocumentProtos.KeyValue> getOtherIdList() {
            return otherId_;
        }

        /**
         * Same list object as getOtherIdList, only typed to the read-only interface.
         */
        @Override
        public java.util.List<? extends DocumentProtos.KeyValueOrBuilder> getOtherIdOrBuilderList() {
            return otherId_;
        }

        @Override
        public int getOtherIdCount() {
            return otherId_.size();
        }

        @Override
        public DocumentProtos.KeyValue getOtherId(int index) {
            return otherId_.get(index);
        }

        @Override
        public DocumentProtos.KeyValueOrBuilder getOtherIdOrBuilder(int index) {
            return otherId_.get(index);
        }

        /**
         * Defaults for every field, called by the parse constructor and by the static block for
         * the default instance. The empty lists are shared constants, which is why every mutating
         * path copies before it writes.
         */
        private void initFields() {
            key_ = "";
            name_ = LazyStringArrayList.EMPTY;
            firstname_ = LazyStringArrayList.EMPTY;
            lastname_ = LazyStringArrayList.EMPTY;
            email_ = LazyStringArrayList.EMPTY;
            otherId_ = Collections.emptyList();
        }
        /**
         * Cache for isInitialized: -1 means not computed yet, 0 means false and 1 means true;
         * caching holds because the fields of a finished record do not change.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * A record is complete when key is present and every otherId entry is complete itself; for
         * example a record with key set and one KeyValue missing its own required fields gives
         * false, and the cached 0 is then returned on later calls.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasKey()) {
                memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getOtherIdCount(); i++) {
                if (!getOtherId(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches this record's size, and through computeMessageSize the sizes of
            // the nested KeyValue records, so the length prefixes written below come from those
            // caches.
            getSerializedSize();
            // Key is written only when present. The repeated fields follow in field-number order,
            // and unknown fields come last.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getKeyBytes());
            }
            for (int i = 0; i < name_.size(); i++) {
                output.writeBytes(2, name_.getByteString(i));
            }
            for (int i = 0; i < firstname_.size(); i++) {
                output.writeBytes(3, firstname_.getByteString(i));
            }
            for (int i = 0; i < lastname_.size(); i++) {
                output.writeBytes(4, lastname_.getByteString(i));
            }
            for (int i = 0; i < email_.size(); i++) {
                output.writeBytes(5, email_.getByteString(i));
            }
            for (int i = 0; i < otherId_.size(); i++) {
                output.writeMessage(6, otherId_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 marks the size as not computed yet.
         */
        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // computeBytesSize counts the one-byte tag for field 1, the varint length prefix
                // and the bytes themselves.
                size += CodedOutputStream
                        .computeBytesSize(1, getKeyBytes());
            }
            {
                int dataSize = 0;
                for (int i = 0; i < name_.size(); i++) {
                    // The NoTag variant is used because the tag bytes for all entries are added in
                    // one step below.
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(name_.getByteString(i));
                }
                size += dataSize;
                // Field numbers 1 to 15 encode their tag in one byte, so each entry costs one
                // extra byte: names "Ann" and "Bo" give dataSize (1+3)+(1+2)=7 and add 7+2=9 to
                // size.
                size += 1 * getNameList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < firstname_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(firstname_
                                    .getByteString(i));
                }
                size += dataSize;
                size += 1 * getFirstnameList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < lastname_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(lastname_
                                    .getByteString(i));
                }
                size += dataSize;
                size += 1 * getLastnameList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < email_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(email_.getByteString(i));
                }
                size += dataSize;
                size += 1 * getEmailList().size();
            }
            for (int i = 0; i < otherId_.size(); i++) {
                // Each entry adds its tag, its length prefix and the nested record's own cached
                // size.
                size += CodedOutputStream.computeMessageSize(6,
                        otherId_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            // Caching holds because the record never changes after construction; writeTo relies on
            // this value being filled.
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        /**
         * Java serialization goes through the base class replacement object instead of these
         * fields.
         */
        @Override
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Throws InvalidProtocolBufferException when the bytes are malformed or when key is
         * missing from them.
         */
        public static PersonMetadata parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PersonMetadata parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PersonMetadata parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PersonMetadata parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PersonMetadata parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PersonMetadata parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes as one record, so several
         * records can follow each other in one stream.
         */
        public static PersonMetadata parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static PersonMetadata parseDelimitedFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static PersonMetadata parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PersonMetadata parseFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts from a builder with no field set, so build fails until setKey or setKeyBytes is
         * called.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype into a fresh builder through mergeFrom; the lists are shared with
         * the prototype until the builder first changes them.
         */
        public static Builder newBuilder(PersonMetadata prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder used when this record is edited as a nested field of another message; its
         * changes are reported to that parent.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of PersonMetadata. Its bitField0_ carries two meanings: bit 0x1
         * marks key present, while bits 0x2 to 0x20 mark that the name, firstname, lastname, email
         * and otherId lists belong to this builder and may change in place. A cleared bit means
         * the list may be shared with a record or with EMPTY and has to be copied first.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder> implements
                PersonMetadataOrBuilder {
            final public static Descriptors.Descriptor getDescriptor() {
                return PersonProtos.internal_static_PersonMetadata_descriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return PersonProtos.internal_static_PersonMetadata_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                PersonMetadata.class, Builder.class);
            }

            // Construct using PersonProtos.PersonMetadata.newBuilder()
            private Builder() {
                // When GeneratedMessage.alwaysUseFieldBuilders is set, otherId moves into its
                // field builder at once instead of on first use.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * otherId is the only message-typed field here, so it is the only one with a field
             * builder to create early.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getOtherIdFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every value and ownership bit. An existing otherId field builder is emptied
             * in place rather than replaced by a plain list, so otherId_ stays null and all
             * accessors keep going through the field builder.
             */
            @Override
            public Builder clear() {
                super.clear();
                key_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                name_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                firstname_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000004);
                lastname_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000008);
                email_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000010);
                if (otherIdBuilder_ == null) {
                    otherId_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000020);
                } else {
                    otherIdBuilder_.clear();
                }
                return this;
            }

            /**
             * Copies through buildPartial, so this builder and the clone share lists until either
             * one changes them; buildPartial has already cleared the ownership bits here.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return PersonProtos.internal_static_PersonMetadata_descriptor;
            }

            @Override
            public PersonMetadata getDefaultInstanceForType() {
                return PersonMetadata.getDefaultInstance();
            }

            /**
             * Throws when key is missing or any otherId entry is incomplete; buildPartial leaves
             * out this check.
             */
            @Override
            public PersonMetadata build() {
                PersonMetadata result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Hands the current values to a new record. Afterwards this builder no longer owns its
             * lists, so the next change to it copies first and never reaches the record already
             * built.
             */
            @Override
            public PersonMetadata buildPartial() {
                PersonMetadata result = new PersonMetadata(this);
                // Only the key bit passes to the record; the list bits describe ownership inside
                // the builder and mean nothing there.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.key_ = key_;
                // The list is wrapped read-only and the ownership bit is cleared, so the record
                // and the builder share it; for example addName after build copies the list, and
                // the built record keeps its old names.
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    name_ = new UnmodifiableLazyStringList(name_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.name_ = name_;
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    firstname_ = new UnmodifiableLazyStringList(
                            firstname_);
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.firstname_ = firstname_;
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    lastname_ = new UnmodifiableLazyStringList(lastname_);
                    bitField0_ = (bitField0_ & ~0x00000008);
                }
                result.lastname_ = lastname_;
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    email_ = new UnmodifiableLazyStringList(email_);
                    bitField0_ = (bitField0_ & ~0x00000010);
                }
                result.email_ = email_;
                // With a field builder active, the list comes from building its entries rather
                // than from otherId_, which is null then.
                if (otherIdBuilder_ == null) {
                    if (((bitField0_ & 0x00000020) == 0x00000020)) {
                        otherId_ = Collections.unmodifiableList(otherId_);
                        bitField0_ = (bitField0_ & ~0x00000020);
                    }
                    result.otherId_ = otherId_;
                } else {
                    result.otherId_ = otherIdBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof PersonMetadata) {
                    return mergeFrom((PersonMetadata) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * A present key overwrites, and lists append: merging a record with names [A] into a
             * builder holding [B] gives [B, A], while key becomes the other record's key whenever
             * hasKey() is true there.
             */
            public Builder mergeFrom(PersonMetadata other) {
                // The default instance has nothing to merge, so an identity check ends the call
                // early.
                if (other == PersonMetadata.getDefaultInstance()) {
                    return this;
                }
                if (other.hasKey()) {
                    bitField0_ |= 0x00000001;
                    key_ = other.key_;
                    onChanged();
                }
                if (!other.name_.isEmpty()) {
                    // When this list is empty, other's list is taken by reference and the
                    // ownership bit cleared, so a later add copies it first rather than changing
                    // other.
                    if (name_.isEmpty()) {
                        name_ = other.name_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureNameIsMutable();
                        name_.addAll(other.name_);
                    }
                    onChanged();
                }
                if (!other.firstname_.isEmpty()) {
                    if (firstname_.isEmpty()) {
                        firstname_ = other.firstname_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureFirstnameIsMutable();
                        firstname_.addAll(other.firstname_);
                    }
                    onChanged();
                }
                if (!other.lastname_.isEmpty()) {
                    if (lastname_.isEmpty()) {
                        lastname_ = other.lastname_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                    } else {
                        ensureLastnameIsMutable();
                        lastname_.addAll(other.lastname_);
                    }
                    onChanged();
                }
                if (!other.email_.isEmpty()) {
                    if (email_.isEmpty()) {
                        email_ = other.email_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                    } else {
                        ensureEmailIsMutable();
                        email_.addAll(other.email_);
                    }
                    onChanged();
                }
                if (otherIdBuilder_ == null) {
                    if (!other.otherId_.isEmpty()) {
                        if (otherId_.isEmpty()) {
                            otherId_ = other.otherId_;
                            bitField0_ = (bitField0_ & ~0x00000020);
                        } else {
                            ensureOtherIdIsMutable();
                            otherId_.addAll(other.otherId_);
                        }
                        onChanged();
                    }
                } else {
                    // With a field builder active but empty, it is discarded so other's list can
                    // be shared directly; it is created again at once only when
                    // alwaysUseFieldBuilders is set.
                    if (!other.otherId_.isEmpty()) {
                        if (otherIdBuilder_.isEmpty()) {
                            otherIdBuilder_.dispose();
                            otherIdBuilder_ = null;
                            otherId_ = other.otherId_;
                            bitField0_ = (bitField0_ & ~0x00000020);
                            otherIdBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? getOtherIdFieldBuilder()
                                    : null;
                        } else {
                            otherIdBuilder_.addAllMessages(other.otherId_);
                        }
                    }
                }
                // Unknown fields are merged too, so tags this type does not know survive a trip
                // through the builder.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Recomputed on every call, unlike in the record, because the builder can still
             * change.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasKey()) {
                    return false;
                }
                for (int i = 0; i < getOtherIdCount(); i++) {
                    if (!getOtherId(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Merging happens in the finally block, so fields read before a parse error stay in
             * the builder even though the exception still reaches the caller.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                PersonMetadata parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input,
                            extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PersonMetadata) e
                            .getUnfinishedMessage();
                    throw e;
                } finally {
                    // parsedMessage is null only when parsing threw without attaching a partial
                    // record; nothing is merged then.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            /**
             * Same String-or-ByteString storage as in the record, starting as the empty string
             * with the has bit clear.
             */
            private Object key_ = "";

            public boolean hasKey() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Unlike the record's getter, the decoded String always replaces the stored bytes
             * here, even when they are not valid UTF-8.
             */
            public String getKey() {
                Object ref = key_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    key_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getKeyBytes() {
                Object ref = key_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    key_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected, and the has bit is set even for an empty string.
             */
            public Builder setKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                key_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to the default instance's key and clears the has bit, so build fails until a
             * key is set again.
             */
            public Builder clearKey() {
                bitField0_ = (bitField0_ & ~0x00000001);
                key_ = PersonMetadata.getDefaultInstance().getKey();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given; they are not checked for valid UTF-8 at this point.
             */
            public Builder setKeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                key_ = value;
                onChanged();
                return this;
            }

            // repeated string name = 2;
            private LazyStringList name_ = LazyStringArrayList.EMPTY;

            /**
             * Copy-on-write: when the builder does not own name_, the list is copied into a fresh
             * LazyStringArrayList and marked owned; when it is already owned, nothing happens.
             */
            private void ensureNameIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    name_ = new LazyStringArrayList(name_);
                    bitField0_ |= 0x00000002;
                }
            }

            /**
             * Read-only wrapper, so callers cannot change the builder's list through the returned
             * object.
             */
            public java.util.List<String> getNameList() {
                return java.util.Collections.unmodifiableList(name_);
            }

            public int getNameCount() {
                return name_.size();
            }

            public String getName(int index) {
                return name_.get(index);
            }

            public ByteString getNameBytes(int index) {
                return name_.getByteString(index);
            }

            /**
             * Index must be within the current size; the list throws for any other index.
             */
            public Builder setName(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureNameIsMutable();
                name_.set(index, value);
                onChanged();
                return this;
            }

            public Builder addName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureNameIsMutable();
                name_.add(value);
                onChanged();
                return this;
            }

            /**
             * Appends the values in iteration order after taking ownership of the list.
             */
            public Builder addAllName(
                    Iterable<String> values) {
                ensureNameIsMutable();
                GeneratedMessage.Builder.addAll(values, name_);
                onChanged();
                return this;
            }

            /**
             * Points back at the shared EMPTY constant and drops ownership, so the next add copies
             * instead of writing into the constant.
             */
            public Builder clearName() {
                name_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }

            /**
             * Adds raw bytes; decoding happens only when the entry is later read as a String.
             */
            public Builder addNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureNameIsMutable();
                name_.add(value);
                onChanged();
                return this;
            }

            // repeated string firstname = 3;
            private LazyStringList firstname_ = LazyStringArrayList.EMPTY;

            /**
             * Same copy-on-write rule as ensureNameIsMutable, using ownership bit 0x4.
             */
            private void ensureFirstnameIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    firstname_ = new LazyStringArrayList(firstname_);
                    bitField0_ |= 0x00000004;
                }
            }

            public java.util.List<String> getFirstnameList() {
                return java.util.Collections.unmodifiableList(firstname_);
            }

            public int getFirstnameCount() {
                return firstname_.size();
            }

            public String getFirstname(int index) {
                return firstname_.get(index);
            }

            public ByteString getFirstnameBytes(int index) {
                return firstname_.getByteString(index);
            }

            public Builder setFirstname(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFirstnameIsMutable();
                firstname_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * Null is rejected before ownership is taken, so a failed call leaves the list
             * unchanged.
             */
            public Builder addFirstname(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFirstnameIsMutable();
                firstname_.add(value);
                onChanged();
                return this;
            }

            public Builder addAllFirstname(
                    Iterable<String> values) {
                ensureFirstnameIsMutable();
                GeneratedMessage.Builder.addAll(values, firstname_);
                onChanged();
                return this;
            }

            /**
             * Returns to the EMPTY constant and clears bit 0x4, as clearName does for names.
             */
            public Builder clearFirstname() {
                firstname_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000004);
                onChanged();
                return this;
            }

            public Builder addFirstnameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFirstnameIsMutable();
                firstname_.add(value);
                onChanged();
                return this;
            }

            // repeated string lastname = 4;
            private LazyStringList lastname_ = LazyStringArrayList.EMPTY;

            /**
             * Same copy-on-write rule, using ownership bit 0x8.
             */
            private void ensureLastnameIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    lastname_ = new LazyStringArrayList(lastname_);
                    bitField0_ |= 0x00000008;
                }
            }

            public java.util.List<String> getLastnameList() {
                return java.util.Collections.unmodifiableList(lastname_);
            }

            public int getLastnameCount() {
                return lastname_.size();
            }

            public String getLastname(int index) {
                return lastname_.get(index);
            }

            public ByteString getLastnameBytes(int index) {
                return lastname_.getByteString(index);
            }

            public Builder setLastname(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLastnameIsMutable();
                lastname_.set(index, value);
                onChanged();
                return this;
            }

            public Builder addLastname(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLastnameIsMutable();
                lastname_.add(value);
                onChanged();
                return this;
            }

            public Builder addAllLastname(
                    Iterable<String> values) {
                ensureLastnameIsMutable();
                GeneratedMessage.Builder.addAll(values, lastname_);
                onChanged();
                return this;
            }

            /**
             * Returns to the EMPTY constant and clears bit 0x8.
             */
            public Builder clearLastname() {
                lastname_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000008);
                onChanged();
                return this;
            }

            public Builder addLastnameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLastnameIsMutable();
                lastname_.add(value);
                onChanged();
                return this;
            }

            // repeated string email = 5;
            private LazyStringList email_ = LazyStringArrayList.EMPTY;

            /**
             * Same copy-on-write rule, using ownership bit 0x10.
             */
            private void ensureEmailIsMutable() {
                if (!((bitField0_ & 0x00000010) == 0x00000010)) {
                    email_ = new LazyStringArrayList(email_);
                    bitField0_ |= 0x00000010;
                }
            }

            public java.util.List<String> getEmailList() {
                return java.util.Collections.unmodifiableList(email_);
            }

            public int getEmailCount() {
                return email_.size();
            }

            public String getEmail(int index) {
                return email_.get(index);
            }

            public ByteString getEmailBytes(int index) {
                return email_.getByteString(index);
            }

            public Builder setEmail(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureEmailIsMutable();
                email_.set(index, value);
                onChanged();
                return this;
            }

            public Builder addEmail(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureEmailIsMutable();
                email_.add(value);
                onChanged();
                return this;
            }

            public Builder addAllEmail(
                    Iterable<String> values) {
                ensureEmailIsMutable();
                GeneratedMessage.Builder.addAll(values, email_);
                onChanged();
                return this;
            }

            /**
             * Returns to the EMPTY constant and clears bit 0x10.
             */
            public Builder clearEmail() {
                email_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000010);
                onChanged();
                return this;
            }

            /**
             * Adds raw bytes, decoded only when the entry is later read as a String.
             */
            public Builder addEmailBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureEmailIsMutable();
                email_.add(value);
                onChanged();
                return this;
            }

            // repeated .KeyValue otherId = 6;
            private java.util.List<DocumentProtos.KeyValue> otherId_ = Collections
                    .emptyList();

            /**
             * Copies into an ArrayList the first time the builder changes otherId, for the same
             * reason as the string lists; bit 0x20 marks ownership.
             */
            private void ensureOtherIdIsMutable() {
                if (!((bitField0_ & 0x00000020) == 0x00000020)) {
                    otherId_ = new ArrayList<DocumentProtos.KeyValue>(
                            otherId_);
                    bitField0_ |= 0x00000020;
                }
            }

            /**
             * Null until getOtherIdFieldBuilder is first called. From then on it holds every
             * otherId entry and otherId_ is null, which is why each accessor below branches on it.
             */
            private RepeatedFieldBuilder<DocumentProtos.KeyValue, DocumentProtos.KeyValue.Builder, DocumentProtos.KeyValueOrBuilder> otherIdBuilder_;

            /**
             * On the plain-list path this returns a read-only wrapper; with a field builder
             * active, the field builder supplies the list.
             */
            public java.util.List<DocumentProtos.KeyValue> getOtherIdList() {
                if (otherIdBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(otherId_);
                } else {
                    return otherIdBuilder_.getMessageList();
                }
            }

            public int getOtherIdCount() {
                if (otherIdBuilder_ == null) {
                    return otherId_.size();
                } else {
                    return otherIdBuilder_.getCount();
                }
            }

            public DocumentProtos.KeyValue getOtherId(int index) {
                if (otherIdBuilder_ == null) {
                    return otherId_.get(index);
                } else {
                    return otherIdBuilder_.getMessage(index);
                }
            }

            /**
             * On the plain-list path a null value throws at once, before ownership is taken.
             */
            public Builder setOtherId(int index,
                    DocumentProtos.KeyValue value) {
                if (otherIdBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureOtherIdIsMutable();
                    otherId_.set(index, value);
                    onChanged();
                } else {
                    otherIdBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * The given builder is built first, so later changes to that builder do not reach this
             * list.
             */
            public Builder setOtherId(int index,
                    DocumentProtos.KeyValue.Builder builderForValue) {
                if (otherIdBuilder_ == null) {
                    ensureOtherIdIsMutable();
                    otherId_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    otherIdBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends at the end; on the plain-list path a null value throws before the list is
             * touched.
             */
            public Builder addOtherId(
                    DocumentProtos.KeyValue value) {
                if (otherIdBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureOtherIdIsMutable();
                    otherId_.add(value);
                    onChanged();
                } else {
                    otherIdBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * Inserts at index, shifting later entries up by one; index may equal the current
             * count to append.
             */
            public Builder addOtherId(int index,
                    DocumentProtos.KeyValue value) {
                if (otherIdBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureOtherIdIsMutable();
                    otherId_.add(index, value);
                    onChanged();
                } else {
                    otherIdBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addOtherId(
                    DocumentProtos.KeyValue.Builder builderForValue) {
                if (otherIdBuilder_ == null) {
                    ensureOtherIdIsMutable();
                    otherId_.add(builderForValue.build());
                    onChanged();
                } else {
                    otherIdBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addOtherId(int index,
                    DocumentProtos.KeyValue.Builder builderForValue) {
                if (otherIdBuilder_ == null) {
                    ensureOtherIdIsMutable();
                    otherId_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    otherIdBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends the values in iteration order, either into the owned list or through the
             * field builder.
             */
            public Builder addAllOtherId(
                    Iterable<? extends DocumentProtos.KeyValue> values) {
                if (otherIdBuilder_ == null) {
                    ensureOtherIdIsMutable();
                    GeneratedMessage.Builder.addAll(values, otherId_);
                    onChanged();
                } else {
                    otherIdBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Without a field builder, returns to the shared empty list and drops ownership; with
             * one, the field builder is emptied and kept.
             */
            public Builder clearOtherId() {
                if (otherIdBuilder_ == null) {
                    otherId_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000020);
                    onChanged();
                } else {
                    otherIdBuilder_.clear();
                }
                return this;
            }

            /**
             * Index must be within range; the entries after it shift down by one.
             */
            public Builder removeOtherId(int index) {
                if (otherIdBuilder_ == null) {
                    ensureOtherIdIsMutable();
                    otherId_.remove(index);
                    onChanged();
                } else {
                    otherIdBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Forces the switch to the field builder, after which otherId_ stays null; edits made
             * through the returned builder appear in later builds.
             */
            public DocumentProtos.KeyValue.Builder getOtherIdBuilder(
                    int index) {
                return getOtherIdFieldBuilder().getBuilder(index);
            }

            /**
             * Returns a finished record or a live nested builder, depending on whether the field
             * builder exists.
             */
            public DocumentProtos.KeyValueOrBuilder getOtherIdOrBuilder(
                    int index) {
                if (otherIdBuilder_ == null) {
                    return otherId_.get(index);
                } else {
                    return otherIdBuilder_.getMessageOrBuilder(index);
                }
            }

            public java.util.List<? extends DocumentProtos.KeyValueOrBuilder> getOtherIdOrBuilderList() {
                if (otherIdBuilder_ != null) {
                    return otherIdBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(otherId_);
                }
            }

            /**
             * Appends a new entry started from the KeyValue default instance and returns its
             * builder for editing in place.
             */
            public DocumentProtos.KeyValue.Builder addOtherIdBuilder() {
                return getOtherIdFieldBuilder().addBuilder(
                        DocumentProtos.KeyValue.getDefaultInstance());
            }

            public DocumentProtos.KeyValue.Builder addOtherIdBuilder(
                    int index) {
                return getOtherIdFieldBuilder().addBuilder(
                        index,
                        DocumentProtos.KeyValue.getDefaultInstance());
            }

            /**
             * Also forces the switch to the field builder; the list holds one live builder per
             * entry.
             */
            public java.util.List<DocumentProtos.KeyValue.Builder> getOtherIdBuilderList() {
                return getOtherIdFieldBuilder().getBuilderList();
            }

            /**
             * Hands the current list, its ownership bit, the parent link and the clean state to a
             * new RepeatedFieldBuilder, created only once.
             */
            private RepeatedFieldBuilder<DocumentProtos.KeyValue, DocumentProtos.KeyValue.Builder, DocumentProtos.KeyValueOrBuilder> getOtherIdFieldBuilder() {
                if (otherIdBuilder_ == null) {
                    otherIdBuilder_ = new RepeatedFieldBuilder<DocumentProtos.KeyValue, DocumentProtos.KeyValue.Builder, DocumentProtos.KeyValueOrBuilder>(
                            otherId_,
                            ((bitField0_ & 0x00000020) == 0x00000020),
                            getParentForChildren(),
                            isClean());
                    // The field builder now holds the entries, so otherId_ is nulled to leave a
                    // single place where they live.
                    otherId_ = null;
                }
                return otherIdBuilder_;
            }
        }

        static {
            // Built with the no-init constructor and then given defaults; this runs during class
            // initialisation, before getDefaultInstance can be called.
            defaultInstance = new PersonMetadata(true);
            defaultInstance.initFields();
        }

    }
    /**
     * Both are filled by the outer static block and read by getDescriptor and
     * internalGetFieldAccessorTable of PersonMetadata and its Builder.
     */
    private static Descriptors.Descriptor internal_static_PersonMetadata_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_PersonMetadata_fieldAccessorTable;

    /**
     * Read-only view shared by PersonWrapper and its Builder.
     */
    public interface PersonWrapperOrBuilder extends
            com.google.protobuf.MessageOrBuilder {

        // required string rowId = 1;
        boolean hasRowId();

        /**
         * Returns the empty string when rowId was never set; hasRowId tells the two cases apart.
         */
        String getRowId();

        ByteString getRowIdBytes();

        // optional .PersonMetadata personMetadata = 2;
        boolean hasPersonMetadata();

        /**
         * Never null: when the field is absent, this returns the PersonMetadata default instance,
         * so hasPersonMetadata is the way to test presence.
         */
        PersonMetadata getPersonMetadata();

        PersonMetadataOrBuilder getPersonMetadataOrBuilder();

        // optional .MediaContainer mediaContainer = 3;
        boolean hasMediaContainer();

        /**
         * Like getPersonMetadata, this falls back to the MediaContainer default instance when the
         * field is absent.
         */
        DocumentProtos.MediaContainer getMediaContainer();

        DocumentProtos.MediaContainerOrBuilder getMediaContainerOrBuilder();
    }

    /**
     * Immutable wrapper. Bits 0x1, 0x2 and 0x4 of bitField0_ record whether rowId, personMetadata
     * and mediaContainer were present.
     */
    public static final class PersonWrapper extends
            GeneratedMessage implements
            PersonWrapperOrBuilder {
        // Use PersonWrapper.newBuilder() to construct.
        private PersonWrapper(
                GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance, whose fields are filled by initFields in the static
         * block.
         */
        private PersonWrapper(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared empty wrapper, compared by identity in Builder.mergeFrom and read by clearRowId.
         */
        private static final PersonWrapper defaultInstance;

        public static PersonWrapper getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public PersonWrapper getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads one wrapper from the stream with the same loop, unknown-field handling and error
         * handling as the PersonMetadata parse constructor.
         */
        private PersonWrapper(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Fields absent from the input keep their defaults: an empty rowId and the default
            // nested instances.
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(
                                    input,
                                    unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            bitField0_ |= 0x00000001;
                            rowId_ = input.readBytes();
                            break;
                        }
                        case 18: {
                            PersonMetadata.Builder subBuilder = null;
                            // A second occurrence of field 2 is merged into the first rather than
                            // replacing it: key from the later copy overwrites, and its lists
                            // append to the earlier lists.
                            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                                subBuilder = personMetadata_.toBuilder();
                            }
                            personMetadata_ = input.readMessage(
                                    PersonMetadata.PARSER,
                                    extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(personMetadata_);
                                // buildPartial keeps the merged record even if its key is missing;
                                // completeness is checked later for the whole wrapper.
                                personMetadata_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            DocumentProtos.MediaContainer.Builder subBuilder = null;
                            // Field 3 follows the same merge-on-repeat rule, using
                            // MediaContainer's own builder.
                            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                                subBuilder = mediaContainer_.toBuilder();
                            }
                            mediaContainer_ = input.readMessage(
                                    DocumentProtos.MediaContainer.PARSER,
                                    extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(mediaContainer_);
                                mediaContainer_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000004;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // No repeated fields exist here, so only unknown fields need fixing at the end,
                // whether parsing finished or not.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        final static public Descriptors.Descriptor getDescriptor() {
            return PersonProtos.internal_static_PersonWrapper_descriptor;
        }

        @Override
        final protected FieldAccessorTable internalGetFieldAccessorTable() {
            return PersonProtos.internal_static_PersonWrapper_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            PersonWrapper.class, Builder.class);
        }

        /**
         * Every parseFrom overload below delegates here; the AbstractParser parseFrom methods
         * reject a result whose rowId is missing.
         */
        public static Parser<PersonWrapper> PARSER = new AbstractParser<PersonWrapper>() {
            @Override
            public PersonWrapper parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new PersonWrapper(input, extensionRegistry);
            }
        };

        @Override
        public Parser<PersonWrapper> getParserForType() {
            return PARSER;
        }

        private int bitField0_;
        public static final int ROWID_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString and switches between them like
         * PersonMetadata.key_.
         */
        private Object rowId_;

        @Override
        public boolean hasRowId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * The decoded String is cached only when the bytes are valid UTF-8, so invalid bytes are
         * decoded again on each call and stay intact for getRowIdBytes.
         */
        @Override
        public String getRowId() {
            Object ref = rowId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    rowId_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String once and caches the bytes for writeTo and getSerializedSize.
         */
        @Override
        public ByteString getRowIdBytes() {
            Object ref = rowId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                rowId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int PERSONMETADATA_FIELD_NUMBER = 2;
        private PersonMetadata personMetadata_;

        @Override
        public boolean hasPersonMetadata() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * Returns the stored record or the default instance, never null, because initFields sets
         * the default.
         */
        @Override
        public PersonMetadata getPersonMetadata() {
            return personMetadata_;
        }

        @Override
        public PersonMetadataOrBuilder getPersonMetadataOrBuilder() {
            return personMetadata_;
        }

        public static final int MEDIACONTAINER_FIELD_NUMBER = 3;
        private DocumentProtos.MediaContainer mediaContainer_;

        @Override
        public boolean hasMediaContainer() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public DocumentProtos.MediaContainer getMediaContainer() {
            return mediaContainer_;
        }

        @Override
        public DocumentProtos.MediaContainerOrBuilder getMediaContainerOrBuilder() {
            return mediaContainer_;
        }

        /**
         * Nested fields start as default instances, so the getters never return null for an absent
         * field.
         */
        private void initFields() {
            rowId_ = "";
            personMetadata_ = PersonMetadata.getDefaultInstance();
            mediaContainer_ = DocumentProtos.MediaContainer
                    .getDefaultInstance();
        }
        private byte memoizedIsInitialized = -1;

        /**
         * rowId is required. Nested records are checked only when present, so an absent
         * personMetadata never fails the check even though its own key is unset.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasRowId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // A present personMetadata without a key makes the whole wrapper incomplete, and so
            // does any incomplete otherId entry inside it.
            if (hasPersonMetadata()) {
                if (!getPersonMetadata().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasMediaContainer()) {
                if (!getMediaContainer().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fills the cached sizes of this wrapper and its nested records first, so the length
            // prefixes written below come from those caches.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getRowIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, personMetadata_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeMessage(3, mediaContainer_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // For example rowId "r1" adds computeBytesSize(1, 2 bytes) = 1 tag byte + 1 length
            // byte + 2 = 4.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeBytesSize(1, getRowIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeMessageSize(2,
                        personMetadata_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeMessageSize(3,
                        mediaContainer_);
            }
            // Unknown fields count towards the size because writeTo emits them after the known
            // fields.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        /**
         * Java serialization goes through the base class replacement object instead of these
         * fields.
         */
        @Override
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Throws InvalidProtocolBufferException when the bytes are malformed or rowId is missing
         * from them.
         */
        public static PersonWrapper parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PersonWrapper parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PersonWrapper parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PersonWrapper parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PersonWrapper parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PersonWrapper parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then that many bytes as one wrapper.
         */
        public static PersonWrapper parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static PersonWrapper parseDelimitedFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static PersonWrapper parseFrom(
                CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static PersonWrapper parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype into a fresh builder; nested records are merged through
         * mergePersonMetadata and mergeMediaContainer.
         */
        public static Builder newBuilder(PersonWrapper prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of PersonWrapper; bits 0x1, 0x2 and 0x4 of bitField0_ mark presence
         * of the three fields, exactly as in the record.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder> implements
                PersonWrapperOrBuilder {
            final public static Descriptors.Descriptor getDescriptor() {
                return PersonProtos.internal_static_PersonWrapper_descriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return PersonProtos.internal_static_PersonWrapper_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                PersonWrapper.class, Builder.class);
            }

            // Construct using PersonProtos.PersonWrapper.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When alwaysUseFieldBuilders is set, both nested fields move into SingleFieldBuilders
             * at once instead of on first use.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getPersonMetadataFieldBuilder();
                    getMediaContainerFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets all three fields and their has bits; existing field builders are emptied in
             * place rather than dropped.
             */
            @Override
            public Builder clear() {
                super.clear();
                rowId_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                if (personMetadataBuilder_ == null) {
                    personMetadata_ = PersonMetadata.getDefaultInstance();
                } else {
                    personMetadataBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                if (mediaContainerBuilder_ == null) {
                    mediaContainer_ = DocumentProtos.MediaContainer
                            .getDefaultInstance();
                } else {
                    mediaContainerBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Copies through buildPartial, so the clone starts from the same values, with nested
             * records taken from the field builders where those exist.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return PersonProtos.internal_static_PersonWrapper_descriptor;
            }

            @Override
            public PersonWrapper getDefaultInstanceForType() {
                return PersonWrapper.getDefaultInstance();
            }

            /**
             * Throws when rowId is missing or a present nested record is incomplete.
             */
            @Override
            public PersonWrapper build() {
                PersonWrapper result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Unlike PersonMetadata.Builder, presence bits for all three fields pass to the
             * record, and each nested value comes from its field builder when one exists.
             */
            @Override
            public PersonWrapper buildPartial() {
                PersonWrapper result = new PersonWrapper(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.rowId_ = rowId_;
                // A nested field's value is copied to the record even when its has bit is clear;
                // it is then the default instance or a cleared builder's result, and writeTo skips
                // it.
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (personMetadataBuilder_ == null) {
                    result.personMetadata_ = personMetadata_;
                } else {
                    result.personMetadata_ = personMetadataBuilder_
                            .build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                if (mediaContainerBuilder_ == null) {
                    result.mediaContainer_ = mediaContainer_;
                } else {
                    result.mediaContainer_ = mediaContainerBuilder_
                            .build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof PersonWrapper) {
                    return mergeFrom((PersonWrapper) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * A present rowId overwrites, while present nested records are merged into the current
             * ones rather than replacing them.
             */
            public Builder mergeFrom(PersonWrapper other) {
                if (other == PersonWrapper.getDefaultInstance()) {
                    return this;
                }
                if (other.hasRowId()) {
                    bitField0_ |= 0x00000001;
                    rowId_ = other.rowId_;
                    onChanged();
                }
                if (other.hasPersonMetadata()) {
                    // Goes through mergePersonMetadata, so for example names already in this
                    // builder are kept and other's names are appended after them.
                    mergePersonMetadata(other.getPersonMetadata());
                }
                if (other.hasMediaContainer()) {
                    mergeMediaContainer(other.getMediaContainer());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Recomputed on every call because the builder can still change.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasRowId()) {
                    return false;
                }
                if (hasPersonMetadata()) {
                    if (!getPersonMetadata().isInitialized()) {
                        return false;
                    }
                }
                if (hasMediaContainer()) {
                    if (!getMediaContainer().isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Merging happens in the finally block, so fields read before a parse error are kept
             * even though the exception still reaches the caller.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                PersonWrapper parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input,
                            extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PersonWrapper) e
                            .getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private Object rowId_ = "";

            public boolean hasRowId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Unlike the record's getter, the decoded String always replaces the stored bytes
             * here, whatever their UTF-8 validity.
             */
            public String getRowId() {
                Object ref = rowId_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    rowId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getRowIdBytes() {
                Object ref = rowId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    rowId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected, and the has bit is set even for an empty string.
             */
            public Builder setRowId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                rowId_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to the default instance's rowId and clears the has bit, so build fails until
             * a row id is set again.
             */
            public Builder clearRowId() {
                bitField0_ = (bitField0_ & ~0x00000001);
                rowId_ = PersonWrapper.getDefaultInstance().getRowId();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given, without checking them for valid UTF-8.
             */
            public Builder setRowIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                rowId_ = value;
                onChanged();
                return this;
            }

            // optional .PersonMetadata personMetadata = 2;
            private PersonMetadata personMetadata_ = PersonMetadata.getDefaultInstance();
            /**
             * Null until getPersonMetadataFieldBuilder is first called; after that it holds the
             * value and personMetadata_ is null.
             */
            private SingleFieldBuilder<PersonMetadata, PersonMetadata.Builder, PersonMetadataOrBuilder> personMetadataBuilder_;

            public boolean hasPersonMetadata() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Returns the stored record or the field builder's current message, depending on which
             * one holds the value.
             */
            public PersonMetadata getPersonMetadata() {
                if (personMetadataBuilder_ == null) {
                    return personMetadata_;
                } else {
                    return personMetadataBuilder_.getMessage();
                }
            }

            /**
             * On the plain path a null value throws before anything changes; either way the has
             * bit is set.
             */
            public Builder setPersonMetadata(
                    PersonMetadata value) {
                if (personMetadataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    personMetadata_ = value;
                    onChanged();
                } else {
                    personMetadataBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * The given builder is built at once, so it must be complete, and later changes to it
             * are not seen here.
             */
            public Builder setPersonMetadata(
                    PersonMetadata.Builder builderForValue) {
                if (personMetadataBuilder_ == null) {
                    personMetadata_ = builderForValue.build();
                    onChanged();
                } else {
                    personMetadataBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * Combines value with the current record: with names [A] stored and value holding
             * names [B] and key K, the result has names [A, B] and key K.
             */
            public Builder mergePersonMetadata(
                    PersonMetadata value) {
                if (personMetadataBuilder_ == null) {
                    // When the field is absent or still the default instance, value is stored
                    // directly, since merging into an empty record would give the same fields.
                    if (((bitField0_ & 0x00000002) == 0x00000002)
                            && personMetadata_ != PersonMetadata.getDefaultInstance()) {
                        personMetadata_ = PersonMetadata.newBuilder(
                                personMetadata_).mergeFrom(value)
                                .buildPartial();
                    } else {
                        personMetadata_ = value;
                    }
                    onChanged();
                } else {
                    personMetadataBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * Without a field builder, the value returns to the default instance; with one, the
             * field builder is emptied; the has bit is cleared in both cases.
             */
            public Builder clearPersonMetadata() {
                if (personMetadataBuilder_ == null) {
                    personMetadata_ = PersonMetadata.getDefaultInstance();
                    onChanged();
                } else {
                    personMetadataBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Marks the field present before returning, so even an untouched returned builder
             * makes hasPersonMetadata true and the record is written.
             */
            public PersonMetadata.Builder getPersonMetadataBuilder() {
                bitField0_ |= 0x00000002;
                onChanged();
                return getPersonMetadataFieldBuilder().getBuilder();
            }

            /**
             * Returns the live nested builder when one exists, otherwise the stored record.
             */
            public PersonMetadataOrBuilder getPersonMetadataOrBuilder() {
                if (personMetadataBuilder_ != null) {
                    return personMetadataBuilder_.getMessageOrBuilder();
                } else {
                    return personMetadata_;
                }
            }

            /**
             * Creates the SingleFieldBuilder once from the current value, the parent link and the
             * clean state.
             */
            private SingleFieldBuilder<PersonMetadata, PersonMetadata.Builder, PersonMetadataOrBuilder> getPersonMetadataFieldBuilder() {
                if (personMetadataBuilder_ == null) {
                    personMetadataBuilder_ = new SingleFieldBuilder<PersonMetadata, PersonMetadata.Builder, PersonMetadataOrBuilder>(
                            personMetadata_, getParentForChildren(),
                            isClean());
                    // The field builder now holds the value, so the plain field is nulled to keep
                    // one place where it lives.
                    personMetadata_ = null;
                }
                return personMetadataBuilder_;
            }

            // optional .MediaContainer mediaContainer = 3;
            private DocumentProtos.MediaContainer mediaContainer_ = DocumentProtos.MediaContainer
                    .getDefaultInstance();
            /**
             * Same role for mediaContainer as personMetadataBuilder_: null until first needed,
             * after which mediaContainer_ is null.
             */
            private SingleFieldBuilder<DocumentProtos.MediaContainer, DocumentProtos.MediaContainer.Builder, DocumentProtos.MediaContainerOrBuilder> mediaContainerBuilder_;

            public boolean hasMediaContainer() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * Returns the stored container or the field builder's current message.
             */
            public DocumentProtos.MediaContainer getMediaContainer() {
                if (mediaContainerBuilder_ == null) {
                    return mediaContainer_;
                } else {
                    return mediaContainerBuilder_.getMessage();
                }
            }

            public Builder setMediaContainer(
                    DocumentProtos.MediaContainer value) {
                if (mediaContainerBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    mediaContainer_ = value;
                    onChanged();
                } else {
                    mediaContainerBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000004;
                return this;
            }

            public Builder setMediaContainer(
                    DocumentProtos.MediaContainer.Builder builderForValue) {
                if (mediaContainerBuilder_ == null) {
                    mediaContainer_ = builderForValue.build();
                    onChanged();
                } else {
                    mediaContainerBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000004;
                return this;
            }

            /**
             * Combines value with the current container the same way mergePersonMetadata does, or
             * stores it directly when the field is absent or still the default instance.
             */
            public Builder mergeMediaContainer(
                    DocumentProtos.MediaContainer value) {
                if (mediaContainerBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004)
                            && mediaContainer_ != DocumentProtos.MediaContainer
                                    .getDefaultInstance()) {
                        mediaContainer_ = DocumentProtos.MediaContainer
                                .newBuilder(mediaContainer_)
                                .mergeFrom(value).buildPartial();
                    } else {
                        mediaContainer_ = value;
                    }
                    onChanged();
                } else {
                    mediaContainerBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000004;
                return this;
            }

            /**
             * Resets the container and clears bit 0x4, keeping and emptying any existing field
             * builder.
             */
            public Builder clearMediaContainer() {
                if (mediaContainerBuilder_ == null) {
                    mediaContainer_ = DocumentProtos.MediaContainer
                            .getDefaultInstance();
                    onChanged();
                } else {
                    mediaContainerBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Marks the field present before returning the nested builder, so the container is
             * written even if the builder is left unchanged.
             */
            public DocumentProtos.MediaContainer.Builder getMediaContainerBuilder() {
                bitField0_ |= 0x00000004;
                onChanged();
                return getMediaContainerFieldBuilder().getBuilder();
            }

            public DocumentProtos.MediaContainerOrBuilder getMediaContainerOrBuilder() {
                if (mediaContainerBuilder_ != null) {
                    return mediaContainerBuilder_.getMessageOrBuilder();
                } else {
                    return mediaContainer_;
                }
            }

            /**
             * Creates the SingleFieldBuilder once and then nulls mediaContainer_, as done for
             * personMetadata.
             */
            private SingleFieldBuilder<DocumentProtos.MediaContainer, DocumentProtos.MediaContainer.Builder, DocumentProtos.MediaContainerOrBuilder> getMediaContainerFieldBuilder() {
                if (mediaContainerBuilder_ == null) {
                    mediaContainerBuilder_ = new SingleFieldBuilder<DocumentProtos.MediaContainer, DocumentProtos.MediaContainer.Builder, DocumentProtos.MediaContainerOrBuilder>(
                            mediaContainer_, getParentForChildren(),
                            isClean());
                    mediaContainer_ = null;
                }
                return mediaContainerBuilder_;
            }
        }

        static {
            // Built with the no-init constructor and then given defaults, during class
            // initialisation.
            defaultInstance = new PersonWrapper(true);
            defaultInstance.initFields();
        }

    }
    /**
     * Both are filled by the static block below and read by the reflection methods of
     * PersonWrapper and its Builder.
     */
    private static Descriptors.Descriptor internal_static_PersonWrapper_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_PersonWrapper_fieldAccessorTable;

    /**
     * Returns the file descriptor that the static block below builds.
     */
    static public Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Assigned inside the assigner callback below, not at its declaration.
     */
    private static Descriptors.FileDescriptor descriptor;
    static {
        // Serialized descriptor split into string pieces and passed to the library unchanged; the
        // order of its message types fixes the indexes used by the assigner.
        String[] descriptorData = {
            "\n\014person.proto\032\tbw2.proto\"{\n\016PersonMetada"
                + "ta\022\013\n\003key\030\001 \002(\t\022\014\n\004name\030\002 \003(\t\022\021\n\tfirstna"
                + "me\030\003 \003(\t\022\020\n\blastname\030\004 \003(\t\022\r\n\005email\030\005 \003(" + "\t\022\032\n\007otherId\030\006 \003(\0132\t.KeyValue\"p\n\rPersonW"
                + "rapper\022\r\n\005rowId\030\001 \002(\t\022\'\n\016personMetadata\030" + "\002 \001(\0132\017.PersonMetadata\022\'\n\016mediaContainer" + "\030\003 \001(\0132\017.MediaContainerB)\n\031pl.edu.icm.co"
                + "ansys.modelsB\014PersonProtos"
        };
        // Callback run once the library has built the descriptor; it publishes the root and
        // creates both accessor tables.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                // Message type index 0 is bound to PersonMetadata and index 1 to PersonWrapper;
                // these indexes have to follow the order in the descriptor data.
                internal_static_PersonMetadata_descriptor = getDescriptor()
                        .getMessageTypes().get(0);
                // Accessor names follow field-number order; each one is resolved to the matching
                // get, set and has methods of the record and its Builder when
                // ensureFieldAccessorsInitialized first runs.
                internal_static_PersonMetadata_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                        internal_static_PersonMetadata_descriptor,
                        new String[] {
                            "Key", "Name", "Firstname", "Lastname", "Email", "OtherId",});
                // Second message type, bound to PersonWrapper's descriptor field and, next, its
                // accessor table.
                internal_static_PersonWrapper_descriptor = getDescriptor()
                        .getMessageTypes().get(1);
                internal_static_PersonWrapper_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                        internal_static_PersonWrapper_descriptor,
                        new String[] {
                            "RowId", "PersonMetadata", "MediaContainer",});
                // Returning null means no extensions need registering for this file.
                return null;
            }
        };
        // DocumentProtos' descriptor is passed as the only dependency, and it supplies the
        // KeyValue and MediaContainer types referenced by fields here, so initialising this class
        // also initialises DocumentProtos.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[] {
            DocumentProtos.getDescriptor(),}, assigner);
    }
}

/*
 * Holds the region, bucket, key and credentials of an S3 object, which can only be filled through
 * the nested Builder because the constructor is private.
 */
package com.prideza.app.utils.s3;

import com.onecode.s3.model.S3Credentials;

import java.io.Serializable;

public class S3BucketData implements Serializable {

    private String region;
    private String bucket;
    private String key;
    private S3Credentials s3Credentials;

    private S3BucketData() {

    }

    public S3Credentials getS3Credentials() {
        return s3Credentials;
    }

    public String getRegion() {
        return region;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        /**
         * The builder writes straight into this one instance and build returns it without copying,
         * so a setter called after build changes an object already handed out, and every build
         * call yields the same object; fields never set stay null.
         */
        private S3BucketData s3BucketData = new S3BucketData();

        public Builder setCredentials(S3Credentials credentials) {
            s3BucketData.s3Credentials = credentials;
            return this;
        }
        public Builder setRegion(String region) {
            s3BucketData.region = region;
            return this;
        }

        public Builder setBucket(String bucket) {
            s3BucketData.bucket = bucket;
            return this;
        }

        public Builder setKey(String key) {
            s3BucketData.key = key;
            return this;
        }

        public S3BucketData build() {
            return s3BucketData;
        }
    }

}

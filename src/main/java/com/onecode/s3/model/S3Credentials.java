package com.onecode.s3.model;

import java.io.Serializable;

/**
 * Credentials of an S3 bucket, carried by S3BucketData (which is serialized with it).
 */
public class S3Credentials implements Serializable {
}

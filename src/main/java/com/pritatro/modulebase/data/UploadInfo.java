/*
 * One item of DataUploader's upload queue; the uploader only queues and hands it on.
 */
package com.pritatro.modulebase.data;

public class UploadInfo {
}

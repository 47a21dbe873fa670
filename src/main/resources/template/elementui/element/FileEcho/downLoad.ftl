self.${instanceKey}FileDownload(id, attachmentName, securityLevelLabel);

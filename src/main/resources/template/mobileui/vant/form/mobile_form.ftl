<van-form class="${className}" ref="${instanceKey}Ref"${attrsCode}${eventsCode}>
${childrenCode}
</van-form>

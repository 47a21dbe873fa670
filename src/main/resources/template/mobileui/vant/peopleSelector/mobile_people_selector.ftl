<div class="${className}"${eventsCode}>
  <van-field${attrsCode} :value="${bindData}" readonly is-link @click="${id}PeopleSelect()"></van-field>
</div>

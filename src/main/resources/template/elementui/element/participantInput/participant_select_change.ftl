if (!self.${participantInputIns}) {
    self.${formInsKey}UnsetParticipant();
}

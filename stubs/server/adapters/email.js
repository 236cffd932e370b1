// Stand-in for a mail service: parse-server's email adapter. Nothing is sent; each mail
// (verification, password reset, any other) is recorded under "mails" (data/mails.json and
// GET /mails) with its recipient and the link it carries.
const store = require('../store');

function userMail(kind, subject, { link, appName, user }) {
  store.record('mails', {
    kind,
    to: user.get('email') || user.get('username'),
    username: user.get('username'),
    subject: subject + ' ' + appName,
    link,
  });
}

module.exports = {
  sendVerificationEmail(options) {
    userMail('verifyEmail', 'Please verify your e-mail for', options);
  },
  sendPasswordResetEmail(options) {
    userMail('passwordReset', 'Password Reset for', options);
  },
  sendMail({ to, subject, text }) {
    store.record('mails', { kind: 'mail', to, subject, text });
  },
};
